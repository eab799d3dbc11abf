/*
 * Static helpers that convert between bytes and numbers. The offset-based readers and all writers
 * use big-endian order, while the single-argument readers take little-endian values from index 0.
 */
package unnamed;

public final class ByteUtils {
    public static final int readUnsignedByte(byte[] data, int offset) {
        // Masking with 255 stops sign extension, so byte -1 reads as 255.
        return data[offset] & 255;
    }

    public static final int readUnsignedShort(byte[] data, int offset) {
        // Example: bytes 0x12, 0x34 give 0x1234 = 4660.
        return (data[offset + 0] & 255) << 8 | data[offset + 1] & 255;
    }

    public static final int readInt(byte[] data, int offset) {
        // The result is negative when the first byte's top bit is set.
        return (data[offset + 0] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
    }

    public static final byte readByte(byte[] data) {
        return (byte)(data[0] & 255);
    }

    public static final short readShort(byte[] data) {
        // Little-endian order, so bytes 0x34, 0x12 give 0x1234.
        return (short)((data[1] & 255) << 8 | data[0] & 255);
    }

    public static final int readIntLittle(byte[] data) {
        return (data[3] & 255) << 24 | (data[2] & 255) << 16 | (data[1] & 255) << 8 | data[0] & 255;
    }

    public static final void writeShort(byte[] data, int offset, int value) {
        data[offset] = (byte)(value >> 8);
        data[offset + 1] = (byte)value;
    }

    /**
     * Only the low 24 bits of value are stored, high byte first.
     */
    public static final void writeMedium(byte[] data, int offset, int value) {
        data[offset] = (byte)(value >> 16);
        data[offset + 1] = (byte)(value >> 8);
        data[offset + 2] = (byte)value;
    }

    public static final void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte)(value >> 24);
        data[offset + 1] = (byte)(value >> 16);
        data[offset + 2] = (byte)(value >> 8);
        data[offset + 3] = (byte)value;
    }
}
