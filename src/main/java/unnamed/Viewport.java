package unnamed;

/** The part of the map that the screen shows. */
public final class Viewport extends Region {
	/** Map pixels of the screen's top-left corner. */
	public static int cameraX;
	public static int cameraY;

	public Viewport(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Centres the camera on a map point, kept inside a map of the given size. */
	public final void centerOn(final int pointX, final int pointY, final int mapWidth, final int mapHeight) {
		cameraX = Math.max(0, Math.min(pointX - this.width / 2, mapWidth - this.width));
		cameraY = Math.max(0, Math.min(pointY - this.height / 2, mapHeight - this.height));
	}
}
