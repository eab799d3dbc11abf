/*
 * Builds MIDP images from indexed-colour sprites in a packed resource file by assembling a
 * complete PNG in memory and handing it to Image.createImage. The loaders read a file that starts
 * with a version byte (must be 2), a two-byte entry count and a table of four-byte entry sizes,
 * followed by the entries themselves; palettes and pixel frames are both stored as such entries.
 * createImage takes a palette, a grid of palette indices and a bit mask of flips, turns and colour
 * effects, and lays out each chunk with exact precomputed offsets. The batch loaders read all
 * requested palettes first, then stream the file once to decode each needed frame only once.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ImageFactory {
	/**
	 * Swaps the two low bytes and keeps 16 bits, e.g. 0x0102 becomes 0x0201; used for the
	 * stored-block length fields, which are little-endian.
	 */
	private static final int swap16(final int value) {
		return ((value << 8) | ((value >> 8) & 0xFF)) & 0xFFFF;
	}

	/**
	 * Returns null if anything throws, including an empty pixel grid or a null palette. pixels is
	 * indexed [row][column], so pixels.length is the row count despite the local's name.
	 */
	public static final Image createImage(final byte[] palette, final byte[][] pixels, final int transparentIndex, final int transform) {
		Image image = null;
		try {
			final int bytesPerScanline = pixels.length;
			final int pixelsPerScanline = pixels[0].length;
			int width;
			int height;
			// Bits 0x4 and 0x10 are the quarter turns, which exchange output width and height.
			if ((transform & 0x4) != 0 || (transform & 0x10) != 0) {
				width = bytesPerScanline;
				height = pixelsPerScanline;
			}
			else {
				width = pixelsPerScanline;
				height = bytesPerScanline;
			}
			final int paletteSize = palette.length;
			final boolean hasTransparency = transparentIndex >= 0 && transparentIndex < paletteSize;
			// One extra filter byte per row, e.g. width 10, height 4 gives 44 bytes.
			final int idatSizeWithoutHeader = width * height + height;
			final int idatDivs65535 = idatSizeWithoutHeader / 65535;
			int quotient;
			// Counts the stored blocks of at most 65535 bytes: 44 bytes needs one block, 65536
			// needs two.
			if (idatSizeWithoutHeader % 65535 != 0) {
				quotient = idatDivs65535 + 1;
			}
			else {
				quotient = idatDivs65535;
			}
			// Adds 5 header bytes per stored block plus 2 stream-header and 4 Adler-32 bytes: 44 +
			// 5 + 6 = 55.
			final int adjustedIdatSize = idatSizeWithoutHeader + quotient * 5 + 6;
			// The constants sum to 69: 8 signature, 25 for the header chunk, and 12 each for the
			// length, type and checksum of the palette, data and end chunks.
			int totalSize = 8 + 4 + 4 + 13 + 4 + 4 + 4 + paletteSize + 4 + 4 + 4 + adjustedIdatSize + 4 + 4 + 4 + 4;
			if (hasTransparency) {
				// A one-byte chunk plus its length, type and checksum fields.
				totalSize += 13;
			}
			final byte[] bytes = new byte[totalSize];
			int offset = 0;
			ByteUtils.writeInt(bytes, 0, 0x89504E47);
			offset += 4;
			ByteUtils.writeInt(bytes, 4, 218765834);
			offset += 4;
			ByteUtils.writeInt(bytes, 8, 13);
			offset += 4;
			ByteUtils.writeInt(bytes, 12, 1229472850);
			offset += 4;
			ByteUtils.writeInt(bytes, 16, width);
			offset += 4;
			ByteUtils.writeInt(bytes, 20, height);
			offset += 4;
			// Bit depth 8 and colour type 3 (indexed); the next three zero bytes are compression,
			// filter and interlace.
			bytes[24] = 8;
			++offset;
			bytes[25] = 3;
			++offset;
			ByteUtils.writeMedium(bytes, 26, 0);
			offset += 3;
			// Checksum covers the chunk type and 13 data bytes, i.e. bytes 12 to 28.
			final int headerChecksum = Checksum.compute(bytes, 12, 17);
			ByteUtils.writeInt(bytes, 29, headerChecksum);
			offset += 4;
			// The palette byte length is written as the chunk length, so it must be a multiple of
			// 3 for the per-entry loop below.
			ByteUtils.writeInt(bytes, 33, paletteSize);
			offset += 4;
			ByteUtils.writeInt(bytes, 37, 1347179589);
			offset += 4;
			final boolean grey = (transform & 0x20) != 0;
			final boolean darker = (transform & 0x40) != 0;
			final boolean brighter = (transform & 0x80) != 0;
			final boolean redTint = (transform & 0x100) != 0;
			if (!grey && !darker && !brighter && !redTint) {
				System.arraycopy(palette, 0, bytes, 41, paletteSize);
				offset = 41 + paletteSize;
			}
			else {
				// Effects apply in order grey, darker, brighter, red tint, each on the previous
				// result.
				for (int i = 0; i < paletteSize; i += 3) {
					int red = ByteUtils.readUnsignedByte(palette, i);
					int green = ByteUtils.readUnsignedByte(palette, i + 1);
					int blue = ByteUtils.readUnsignedByte(palette, i + 2);
					if (grey) {
						final int avg = (red + green + blue) / 3;
						blue = (green = (red = avg));
					}
					if (darker) {
						// Removes three fifths in integer steps, e.g. 200 becomes 200 - 40*3 = 80.
						red -= red / 5 * 3;
						green -= green / 5 * 3;
						blue -= blue / 5 * 3;
					}
					if (brighter) {
						// Triples each channel with clamping, e.g. 60 becomes 180 and 100 becomes
						// 255.
						red += (red << 1);
						green += (green << 1);
						blue += (blue << 1);
						if (red > 255) { red = 255; }
						if (green > 255) { green = 255; }
						if (blue > 255) { blue = 255; }
					}
					if (redTint) {
						// Moves a third of green and blue into red, e.g. green 90, blue 60 adds 50
						// to red and leaves 60 and 40.
						final int tint1 = green / 3;
						final int tint2 = blue / 3;
						red += tint1 + tint2;
						if (red > 255) { red = 255; }
						green -= tint1;
						blue -= tint2;
					}
					bytes[offset] = (byte)red;
					++offset;
					bytes[offset] = (byte)green;
					++offset;
					bytes[offset] = (byte)blue;
					++offset;
				}
			}
			// The transparent colour is swapped into palette entry 0, so the one-byte chunk below
			// only has to describe entry 0; pixel values are swapped to match when written.
			if (hasTransparency) {
				final int paletteStart = offset - paletteSize;
				final int transparentOffset = paletteStart + transparentIndex * 3;
				final int red2 = ByteUtils.readUnsignedByte(bytes, transparentOffset);
				final int green2 = ByteUtils.readUnsignedByte(bytes, transparentOffset + 1);
				final int blue2 = ByteUtils.readUnsignedByte(bytes, transparentOffset + 2);
				bytes[transparentOffset] = bytes[paletteStart];
				bytes[transparentOffset + 1] = bytes[paletteStart + 1];
				bytes[transparentOffset + 2] = bytes[paletteStart + 2];
				bytes[paletteStart] = (byte)red2;
				bytes[paletteStart + 1] = (byte)green2;
				bytes[paletteStart + 2] = (byte)blue2;
			}
			// offset now points just past the palette, so this covers the chunk type and palette
			// data.
			final int paletteChecksum = Checksum.compute(bytes, offset - paletteSize - 4, paletteSize + 4);
			ByteUtils.writeInt(bytes, offset, paletteChecksum);
			offset += 4;
			if (hasTransparency) {
				ByteUtils.writeInt(bytes, offset, 1);
				offset += 4;
				ByteUtils.writeInt(bytes, offset, 1951551059);
				offset += 4;
				// The single value 0 applies to palette entry 0, the slot the transparent colour
				// was moved into.
				bytes[offset] = 0;
				++offset;
				final int trnsChecksum = Checksum.compute(bytes, offset - 1 - 4, 5);
				ByteUtils.writeInt(bytes, offset, trnsChecksum);
				offset += 4;
			}
			final boolean flipX = (transform & 0x1) != 0;
			final boolean flipY = (transform & 0x2) != 0;
			final boolean turn90 = (transform & 0x4) != 0;
			final boolean turn180 = (transform & 0x8) != 0;
			final boolean turn270 = (transform & 0x10) != 0;
			ByteUtils.writeInt(bytes, offset, adjustedIdatSize);
			offset += 4;
			final int idatStart = offset;
			ByteUtils.writeInt(bytes, offset, 1229209940);
			offset += 4;
			// Fixed two-byte stream header that precedes the stored blocks.
			ByteUtils.writeShort(bytes, offset, 30876);
			offset += 2;
			int pixelCursor = 0;
			int accA = 1;
			int accB = 0;
			int xIndex = 0;
			int yIndex = 0;
			boolean atLineStart = true;
			// Emits stored blocks; a block's first byte is 1 only for the final one, which is the
			// block whose remaining length fits in 65535.
			while (pixelCursor < idatSizeWithoutHeader) {
				final int blockStart = pixelCursor;
				int blockLen = idatSizeWithoutHeader - blockStart;
				if (blockLen > 65535) {
					blockLen = 65535;
					bytes[offset] = 0;
				}
				else {
					bytes[offset] = 1;
				}
				++offset;
				final int swapped = swap16(blockLen);
				ByteUtils.writeShort(bytes, offset, swapped);
				offset += 2;
				// The complement of the length follows it, as the stored-block format requires.
				ByteUtils.writeShort(bytes, offset, ~swapped);
				offset += 2;
				while (pixelCursor < blockStart + blockLen) {
					byte pixelRawByte;
					// Each row starts with filter byte 0, so rows are copied unfiltered; this byte
					// also feeds the Adler-32 sums.
					if (atLineStart) {
						pixelRawByte = 0;
						atLineStart = false;
					}
					else {
						// Maps output position (xIndex, yIndex) back to a source cell; flips apply
						// first, then the turns read the flipped or raw indices as shown.
						int srcX = xIndex;
						int srcY = yIndex;
						if (flipX) { srcX = width - srcX - 1; }
						if (flipY) { srcY = height - srcY - 1; }
						// E.g. with 3 source rows (output width 3), output (0,0) reads row 2,
						// column 0.
						if (turn90) {
							srcY = width - 1 - srcX;
							srcX = yIndex;
						}
						if (turn180) {
							srcY = height - 1 - srcY;
							srcX = width - 1 - srcX;
						}
						if (turn270) {
							srcX = height - 1 - srcY;
							srcY = xIndex;
						}
						final int pixelValue = ByteUtils.readUnsignedByte(pixels[srcY], srcX);
						int mapped;
						if (hasTransparency) {
							// Pixel values are swapped the same way as palette entries: the
							// transparent index and 0 trade places.
							if (pixelValue == transparentIndex) {
								mapped = 0;
							}
							else if (pixelValue == 0) {
								mapped = transparentIndex;
							}
							else {
								mapped = pixelValue;
							}
						}
						else {
							mapped = pixelValue;
						}
						pixelRawByte = (byte)mapped;
						++xIndex;
						if (xIndex == width) {
							xIndex = 0;
							++yIndex;
							atLineStart = true;
						}
					}
					bytes[offset] = pixelRawByte;
					++offset;
					++pixelCursor;
					final int byteVal = (pixelRawByte < 0) ? (pixelRawByte + 256) : pixelRawByte;
					// Adler-32 over the uncompressed bytes: accA starts at 1 and both sums are
					// reduced modulo 65521.
					accA = (accA + byteVal) % 65521;
					accB = (accB + accA) % 65521;
				}
			}
			final int adler = ((accB << 16) | accA);
			ByteUtils.writeInt(bytes, offset, adler);
			offset += 4;
			// Covers the chunk type and all adjustedIdatSize data bytes.
			final int idatChecksum = Checksum.compute(bytes, idatStart, 4 + adjustedIdatSize);
			ByteUtils.writeInt(bytes, offset, idatChecksum);
			offset += 4;
			// End chunk: zero length, its type, and a constant checksum, since its type and empty
			// body never change.
			ByteUtils.writeInt(bytes, offset, 0);
			offset += 4;
			ByteUtils.writeInt(bytes, offset, 1229278788);
			offset += 4;
			ByteUtils.writeInt(bytes, offset, -1371381630);
			image = Image.createImage(bytes, 0, totalSize);
			return image;
		}
		catch (Exception ex) {
			Logger.debug("--- ImageFactory::createImage " + ex);
			return image;
		}
	}

	/**
	 * The first byte holds the entry count minus one, so 255 means 256 entries, i.e. 768 bytes.
	 */
	private static byte[] readPalette(final DataInputStream in) {
		byte[] palette = null;
		try {
			final int paletteEntries = in.readUnsignedByte() + 1;
			palette = new byte[paletteEntries * 3];
			in.read(palette);
		}
		catch (Exception ex) {
			palette = null;
			Logger.debug("ImageFactory::readPalette - " + ex);
		}
		return palette;
	}

	/**
	 * Returns null on a bad version, an index outside 0..count-1 or any read error.
	 */
	public static final byte[] loadPalette(final String filename, final int paletteIndex) {
		byte[] palette = null;
		try {
			final DataInputStream in = new DataInputStream(filename.getClass().getResourceAsStream(filename));
			final int version = in.readUnsignedByte();
			if (version != 2) { throw new Exception("ImageFactory::loadImage - Bin file format corrupt or unsupoerted version!"); }
			final byte[] buffer = new byte[4];
			in.read(buffer, 0, 2);
			final int paletteCount = ByteUtils.readUnsignedShort(buffer, 0);
			if (paletteIndex < 0 || paletteIndex > paletteCount - 1) { throw new Exception("palette index out of bounds"); }
			int offset = 0;
			// Sums the sizes of all entries before the requested one, consuming their table slots.
			for (int i = 0; i < paletteIndex; ++i) {
				in.read(buffer, 0, 4);
				offset += ByteUtils.readInt(buffer, 0);
			}
			// Consumes the requested entry's own size slot; the value is not needed because the
			// palette carries its own count.
			in.read(buffer, 0, 4);
			// Skips the rest of the size table then the earlier entries, e.g. count 5, index 2
			// skips 2*4 table bytes plus the sizes of entries 0 and 1.
			final int pos = paletteCount - 1 - paletteIndex;
			in.skipBytes(offset + (pos << 2));
			palette = readPalette(in);
			in.close();
		}
		catch (Exception ex) {
			palette = null;
			Logger.debug("Error loading palette " + paletteIndex + " from " + filename + " - " + ex);
		}
		return palette;
	}

	/**
	 * Same table walk as loadPalette, but the entry's size is kept and passed to ImageFrame.read.
	 */
	public static final ImageFrame loadImage(final String filename, final int imageIndex) {
		ImageFrame image = null;
		try {
			final DataInputStream in = new DataInputStream(filename.getClass().getResourceAsStream(filename));
			final int version = in.readUnsignedByte();
			if (version != 2) { throw new Exception("ImageFactory::loadImage - Bin file format corrupt or unsupoerted version!"); }
			final byte[] buffer = new byte[4];
			in.read(buffer, 0, 2);
			final int imageCount = ByteUtils.readUnsignedShort(buffer, 0);
			if (imageIndex < 0 || imageIndex > imageCount - 1) { throw new Exception("ImageFactory::loadImage - image index out of bounds"); }
			int offset = 0;
			for (int i = 0; i < imageIndex; ++i) {
				in.read(buffer, 0, 4);
				offset += ByteUtils.readInt(buffer, 0);
			}
			in.read(buffer, 0, 4);
			final int imageByteSize = ByteUtils.readInt(buffer, 0);
			final int pos = imageCount - 1 - imageIndex;
			in.skipBytes(offset + (pos << 2));
			image = new ImageFrame();
			image.read(in, imageByteSize);
			in.close();
		}
		catch (Exception ex) {
			image = null;
			Logger.debug("Error loading image " + imageIndex + " from " + filename + " - " + ex);
		}
		return image;
	}

	/**
	 * Each id is split by ImageIndex into a palette index, an image index and transform flags, all
	 * looked up in the same resource file.
	 */
	public static final Image[] loadTaxiImages(final int[] imageIds) {
		final String filename = "/taxi.bin";
		final int[] paletteIndices = new int[imageIds.length];
		final int[] imageIndices = new int[imageIds.length];
		final int[] transforms = new int[imageIds.length];
		for (int i = 0; i < imageIds.length; ++i) {
			paletteIndices[i] = ImageIndex.palette(imageIds[i]);
			imageIndices[i] = ImageIndex.image(imageIds[i]);
			transforms[i] = ImageIndex.flags(imageIds[i]);
		}
		return loadImagesFrom(filename, imageIndices, paletteIndices, transforms);
	}

	/**
	 * Opens the file once per palette, then once more for all frames; a failed palette stays null
	 * and makes its createImage call return null.
	 */
	public static final Image[] loadImagesFrom(final String filename, final int[] imageIndices, final int[] paletteIndices, final int[] transforms) {
		final byte[][] palettes = new byte[imageIndices.length][];
		for (int i = 0; i < imageIndices.length; ++i) {
			palettes[i] = loadPalette(filename, paletteIndices[i]);
		}
		return createAllImages(filename, palettes, imageIndices, transforms);
	}

	/**
	 * Returns null for null arguments; on a read error the exception is logged and the array is
	 * returned with only the slots filled so far.
	 */
	public static final Image[] createAllImages(final String filename, final byte[][] palettes, final int[] imageIndices, final int[] transforms) {
		if (filename == null || palettes == null || imageIndices == null) { return null; }
		Image[] images = null;
		try {
			final DataInputStream in = new DataInputStream(filename.getClass().getResourceAsStream(filename));
			final int version = in.readUnsignedByte();
			if (version != 2) { throw new Exception("ImageFactory::createAllImages - Bin file format corrupt or unsupoerted version!"); }
			final byte[] buffer = new byte[4];
			in.read(buffer, 0, 2);
			final int imageCount = ByteUtils.readUnsignedShort(buffer, 0);
			if (imageCount < 2) { throw new Exception("ImageFactory::createAllImages - fileCount < 2"); }
			final int[] imageSizes = new int[imageCount];
			for (int i = 0; i < imageCount; ++i) {
				in.read(buffer, 0, 4);
				imageSizes[i] = ByteUtils.readInt(buffer, 0);
			}
			// Result slots follow imageIndices order, not file order.
			images = new Image[imageIndices.length];
			final boolean[] neededImages = new boolean[imageCount];
			for (int j = 0; j < imageCount; ++j) {
				neededImages[j] = false;
			}
			// Duplicate indices collapse to one flag, so a shared frame is read once and reused
			// for each slot with that slot's own palette and transform.
			for (int k = 0; k < imageIndices.length; ++k) {
				neededImages[imageIndices[k]] = true;
			}
			// Walks entries in file order because the stream is read only forward; unneeded
			// entries are skipped by their table size.
			for (int m = 0; m < imageCount; ++m) {
				if (neededImages[m]) {
					final ImageFrame image = new ImageFrame();
					image.read(in, imageSizes[m]);
					for (int p = 0; p < imageIndices.length; ++p) {
						if (imageIndices[p] == m) {
							if (transforms != null) {
								images[p] = createImage(palettes[p], image.pixels, image.transparentIndex, transforms[p]);
							}
							else {
								images[p] = createImage(palettes[p], image.pixels, image.transparentIndex, 0);
							}
						}
					}
				}
				else {
					in.skip(imageSizes[m]);
				}
			}
			in.close();
		}
		catch (Exception ex) {
			Logger.debug("ImageFactory::createAllImages - loading images from " + filename + " - " + ex);
		}
		return images;
	}
}
