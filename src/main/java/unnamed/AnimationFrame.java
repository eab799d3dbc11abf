package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The level map: tiles in three layers, backgrounds and objects, read from a .map file a row at a time. */
public final class AnimationFrame {
	public TrackMark[] objects;
	public int backgroundLayers;
	public Viewport viewport;
	public int tileSize;
	public int columns;
	public int rows;
	public int width;
	public int height;
	/** [layer][row * columns + column]: tile number from 1, 0 empty. */
	private byte[][] layers;
	private int[] tileFlags;
	/** The image ids of the tiles, then of the backgrounds. */
	private int[] imageIds;
	private ImageList images;
	/** The map being read: it replaces this one when finishLoading is called. */
	private AnimationFrame next;
	private DataInputStream in;
	private int loadedRows;

	public AnimationFrame(final Viewport viewport) {
		this.viewport = viewport;
	}

	public final void load(final String path) {
		this.next = new AnimationFrame(this.viewport);
		try {
			this.next.readHeader(new DataInputStream(path.getClass().getResourceAsStream(path)));
		}
		catch (Exception ex) {
			Logger.debug(new StringBuffer().append("Error loading map ").append(path).append(" - ").append(ex).toString());
		}
	}

	private void readHeader(final DataInputStream stream) throws IOException {
		this.in = stream;
		this.tileSize = this.in.readUnsignedByte();
		this.columns = this.in.readUnsignedByte();
		this.rows = this.in.readUnsignedByte();
		this.width = this.columns * this.tileSize;
		this.height = this.rows * this.tileSize;
		final int tileCount = this.in.readUnsignedByte();
		this.tileFlags = new int[tileCount];
		final int[] tileIds = new int[tileCount];
		for (int i = 0; i < tileCount; ++i) {
			tileIds[i] = this.in.readUnsignedByte();
			this.tileFlags[i] = this.in.readUnsignedByte();
		}
		this.backgroundLayers = this.in.readUnsignedByte();
		this.imageIds = new int[tileCount + this.backgroundLayers];
		System.arraycopy(tileIds, 0, this.imageIds, 0, tileCount);
		for (int i = 0; i < this.backgroundLayers; ++i) {
			this.imageIds[tileCount + i] = this.in.readUnsignedByte();
		}
		this.layers = new byte[3][this.rows * this.columns];
	}

	/** Reads one more row of a layer, then the objects; true when all is read. */
	public final boolean isLoaded() {
		return this.next == null || this.next.readStep();
	}

	private boolean readStep() {
		try {
			if (this.loadedRows < 3 * this.rows) {
				this.in.readFully(this.layers[this.loadedRows / this.rows], this.loadedRows % this.rows * this.columns, this.columns);
				++this.loadedRows;
				return false;
			}
			if (this.objects == null) {
				this.objects = new TrackMark[this.in.readUnsignedByte()];
				for (int i = 0; i < this.objects.length; ++i) {
					final int id = this.in.readUnsignedByte();
					final TrackMark object = id == 1 ? new TrackRoad() : new TrackMark();
					object.id = id;
					final int left = this.in.readUnsignedShort();
					final int top = this.in.readUnsignedShort();
					object.rect = new Rect(left, top, left + this.in.readUnsignedShort(), top + this.in.readUnsignedShort());
					this.objects[i] = object;
				}
			}
		}
		catch (Exception ex) {
			Logger.debug(new StringBuffer().append("Error reading map - ").append(ex).toString());
		}
		return true;
	}

	/** Closes the file and makes the tile images: the map read takes the place of the old one. */
	public final void finishLoading() {
		final AnimationFrame loaded = this.next;
		this.next = null;
		try {
			loaded.in.close();
		}
		catch (Exception ex) {
		}
		this.tileSize = loaded.tileSize;
		this.columns = loaded.columns;
		this.rows = loaded.rows;
		this.width = loaded.width;
		this.height = loaded.height;
		this.layers = loaded.layers;
		this.tileFlags = loaded.tileFlags;
		this.backgroundLayers = loaded.backgroundLayers;
		this.objects = loaded.objects;
		this.images = new ImageList();
		final Image[] made = ImageFactory.loadTaxiImages(loaded.imageIds);
		for (int i = 0; i < made.length; ++i) {
			this.images.addImage(made[i]);
		}
	}

	public final TrackMark markAt(final int index) {
		return this.objects[index];
	}

	public final TrackRoad roadAt(final int index) {
		return (TrackRoad)this.objects[index];
	}

	public final Rect findRect(final int id) {
		for (int i = 0; i < this.objects.length; ++i) {
			if (this.objects[i].id == id) {
				return this.objects[i].rect;
			}
		}
		return null;
	}

	/** Whether the map point lies on a ground tile that is road. */
	public final boolean isRoad(final int x, final int y) {
		if (x < 0 || y < 0 || x >= this.width || y >= this.height) {
			return false;
		}
		final int tile = this.layers[2][y / this.tileSize * this.columns + x / this.tileSize] & 0xFF;
		return tile != 0 && (this.tileFlags[tile - 1] & 1) != 0;
	}

	/** Fills the screen with background n's image, tiled, moving with the camera. */
	public final void paintBackground(final Graphics g, final int n) {
		if (n >= this.backgroundLayers) {
			return;
		}
		final Image image = this.images.getImage(this.tileFlags.length + n);
		final int imageWidth = image.getWidth();
		final int imageHeight = image.getHeight();
		for (int y = -(Viewport.cameraY % imageHeight); y < this.viewport.height; y += imageHeight) {
			for (int x = -(Viewport.cameraX % imageWidth); x < this.viewport.width; x += imageWidth) {
				g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/** Draws the tiles of layer n that the camera sees. */
	public final void paintLayer(final Graphics g, final int n) {
		final byte[] layer = this.layers[n];
		final int lastColumn = Math.min(this.columns - 1, (Viewport.cameraX + this.viewport.width - 1) / this.tileSize);
		final int lastRow = Math.min(this.rows - 1, (Viewport.cameraY + this.viewport.height - 1) / this.tileSize);
		for (int row = Viewport.cameraY / this.tileSize; row <= lastRow; ++row) {
			for (int column = Viewport.cameraX / this.tileSize; column <= lastColumn; ++column) {
				final int tile = layer[row * this.columns + column] & 0xFF;
				if (tile != 0) {
					g.drawImage(this.images.getImage(tile - 1), column * this.tileSize - Viewport.cameraX, row * this.tileSize - Viewport.cameraY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}
}
