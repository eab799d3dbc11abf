/*
 * Computes a CRC-32 over a byte range, building its 256-entry lookup table on the first call.
 */
package unnamed;

/** CRC-32 as PNG chunks use it. */
public final class Checksum {
	private static int[] table;

	public static final int compute(final byte[] data, final int offset, final int length) {
		if (table == null) {
			table = new int[256];
			for (int n = 0; n < 256; ++n) {
				int c = n;
				for (int k = 0; k < 8; ++k) {
					c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
				}
				table[n] = c;
			}
		}
		// Starts from all ones and inverts at the end, as standard CRC-32 requires.
		int crc = 0xFFFFFFFF;
		for (int i = offset; i < offset + length; ++i) {
			crc = table[(crc ^ data[i]) & 0xFF] ^ (crc >>> 8);
		}
		return ~crc;
	}
}
