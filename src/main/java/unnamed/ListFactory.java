/*
 * Base of the DSU request messages and home of small shared statics: one-element lists, null-safe
 * equality, the report of an unset field, and the header and checksum of a DSU server packet.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.zip.CRC32;

public abstract class ListFactory {

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void uninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    /**
     * Starts a little-endian DSU server packet of total bytes: magic "DSUS", protocol 1001, the
     * payload length after the 16-byte header, a zero CRC at 8, the server id at 12 and the message
     * type at 16. The buffer is left at position 20 for the message body.
     */
    public static ByteBuffer newPacket(int total, int type, int serverId) {
        ByteBuffer buffer = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) 'D').put((byte) 'S').put((byte) 'U').put((byte) 'S');
        buffer.putShort((short) 1001);
        buffer.putShort((short) (total - 16));
        buffer.putInt(0);
        buffer.putInt(serverId);
        buffer.putInt(type);
        return buffer;
    }

    /**
     * Writes the CRC32 of the whole packet, taken while its own field is zero, at offset 8.
     */
    public static byte[] finishPacket(ByteBuffer buffer) {
        byte[] bytes = buffer.array();
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, bytes.length);
        buffer.putInt(8, (int) crc.getValue());
        return bytes;
    }
}
