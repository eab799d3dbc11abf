package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** One image block of a .bin file: palette indices and the transparent index. */
public final class ImageFrame {
	public byte[][] pixels;
	public int transparentIndex = -1;

	public final void read(final DataInputStream in, final int size) throws IOException {
		final int width = in.readUnsignedShort();
		final int height = in.readUnsignedShort();
		this.transparentIndex = in.readByte();
		this.pixels = new byte[height][width];
		for (int row = 0; row < height; ++row) {
			in.readFully(this.pixels[row]);
		}
		in.skipBytes(size - 5 - width * height);
	}
}
