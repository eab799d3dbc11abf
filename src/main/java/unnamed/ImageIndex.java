package unnamed;

/** Where each image id of /taxi.bin finds its palette block, its image block and its transform flags. */
public final class ImageIndex {
	// 0-3 taxi up, right, down, left; 4 woman; 5 grass; 6 road; 7 pavement; 8 house; 9 tree;
	// 10-13 the stops' roads; 14 dark house; 15-18 the stops' icons
	private static final int[] PALETTES = {0, 0, 0, 0, 1, 2, 2, 2, 2, 2, 3, 4, 5, 6, 2, 3, 4, 5, 6};
	private static final int[] IMAGES = {7, 7, 7, 7, 8, 9, 10, 11, 12, 13, 10, 10, 10, 10, 12, 14, 14, 14, 14};
	private static final int[] FLAGS = {0, 0x4, 0x8, 0x10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x40, 0, 0, 0, 0};

	public static final int palette(final int id) {
		return PALETTES[id];
	}

	public static final int image(final int id) {
		return IMAGES[id];
	}

	public static final int flags(final int id) {
		return FLAGS[id];
	}
}
