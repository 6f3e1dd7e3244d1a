/*
 * Base of the controller protocol's packets and its byte helpers. Every packet starts with 'P' 'L',
 * protocol version 1, the type and a 4-byte id; numbers are big-endian and a string is a length
 * byte followed by its UTF-8 bytes.
 */
package unnamed;

public abstract class PadPacket {

    /**
     * The id from the packet header.
     */
    public abstract int getSessionId();

    public static int readInt(int offset, byte[] data) {
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16
                | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
    }

    /**
     * Reads an unsigned 16-bit number.
     */
    public static int readShort(int offset, byte[] data) {
        return (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
    }

    /**
     * Reads the string whose length byte is at offset; null when it is longer than max or runs
     * past length.
     */
    public static String readString(int length, int offset, int max, byte[] data) {
        int n = data[offset] & 0xff;
        if (n > max || offset + 1 + n > length) {
            return null;
        }
        return new String(data, offset + 1, n, TextEncoding.UTF_8);
    }

    public static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
    }

    public static void writeShort(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >>> 8);
        data[offset + 1] = (byte) value;
    }

    /**
     * A zeroed packet of size bytes with the header filled in.
     */
    public static byte[] newPadPacket(int type, int id, int size) {
        byte[] data = new byte[size];
        data[0] = 80;
        data[1] = 76;
        data[2] = 1;
        data[3] = (byte) type;
        writeInt(data, 4, id);
        return data;
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }
}
