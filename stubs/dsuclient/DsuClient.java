/*
 * Stand-in for Dolphin's DSU (cemuhook) client, for trying the Wii remote without Dolphin: sends
 * version, port-info and data requests to a DSU server and prints every answer; the data request is
 * repeated each second so the server keeps this client registered.
 * Usage: java -cp target/classes dsuclient.DsuClient HOST [PORT]
 */
package dsuclient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

import unnamed.ListFactory;

public final class DsuClient {
    public static final int VERSION = 0x100000;
    public static final int PORT_INFO = 0x100001;
    public static final int PAD_DATA = 0x100002;

    /**
     * A client packet: "DSUC", protocol 1001, payload length, CRC32 at 8, client id, message type
     * and body, little-endian.
     */
    public static byte[] request(int type, byte[] body) {
        ByteBuffer out = ByteBuffer.allocate(20 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        out.put(new byte[] {'D', 'S', 'U', 'C'}).putShort((short) 1001).putShort((short) (4 + body.length));
        out.putInt(0).putInt(0x0D5C0001).putInt(type).put(body);
        return ListFactory.finishPacket(out);
    }

    // True when a server packet starts with "DSUS" and carries the CRC32 of its bytes.
    public static boolean valid(byte[] buf, int length) {
        if (length < 20 || buf[0] != 'D' || buf[1] != 'S' || buf[2] != 'U' || buf[3] != 'S') return false;
        ByteBuffer in = ByteBuffer.wrap(buf, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        byte[] copy = java.util.Arrays.copyOf(buf, length);
        copy[8] = copy[9] = copy[10] = copy[11] = 0;
        CRC32 crc = new CRC32();
        crc.update(copy);
        return in.getInt(8) == (int) crc.getValue();
    }

    public static String describe(byte[] buf, int length) {
        if (!valid(buf, length)) return "ungültiges Paket (" + length + " Bytes)";
        ByteBuffer in = ByteBuffer.wrap(buf, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        switch (in.getInt(16)) {
            case VERSION:
                return "Version " + (in.getShort(20) & 0xFFFF);
            case PORT_INFO:
                return "Port-Info: Slot " + buf[20] + ", Zustand " + buf[21] + ", Modell " + buf[22]
                        + ", MAC " + mac(buf) + ", Akku " + buf[30];
            case PAD_DATA:
                return String.format("Pad: Slot %d, MAC %s, aktiv %d, Paket %d, Tasten %02x %02x Home %d Touch %d,"
                                + " Zeit %d µs, Beschl. %.3f %.3f %.3f g, Gyro %.1f %.1f %.1f °/s",
                        buf[20], mac(buf), buf[31], in.getInt(32), buf[36] & 0xFF, buf[37] & 0xFF, buf[38], buf[39],
                        in.getLong(68), in.getFloat(76), in.getFloat(80), in.getFloat(84),
                        in.getFloat(88), in.getFloat(92), in.getFloat(96));
            default:
                return "unbekannter Typ " + Integer.toHexString(in.getInt(16));
        }
    }

    private static String mac(byte[] buf) {
        StringBuilder s = new StringBuilder();
        for (int i = 24; i < 30; i++) s.append(String.format(i == 24 ? "%02x" : ":%02x", buf[i] & 0xFF));
        return s.toString();
    }

    public static void main(String[] args) throws Exception {
        InetSocketAddress server = new InetSocketAddress(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 26760);
        DatagramSocket socket = new DatagramSocket();
        socket.setSoTimeout(200);
        byte[][] first = {request(VERSION, new byte[0]), request(PORT_INFO, new byte[] {1, 0, 0, 0, 0})};
        for (byte[] r : first) socket.send(new DatagramPacket(r, r.length, server));
        // Flags 0: data of every slot.
        byte[] data = request(PAD_DATA, new byte[8]);
        byte[] buf = new byte[256];
        DatagramPacket in = new DatagramPacket(buf, buf.length);
        long nextRequest = 0;
        while (true) {
            if (System.currentTimeMillis() >= nextRequest) {
                socket.send(new DatagramPacket(data, data.length, server));
                nextRequest = System.currentTimeMillis() + 1000;
            }
            try {
                in.setLength(buf.length);
                socket.receive(in);
                System.out.println(describe(buf, in.getLength()));
            } catch (SocketTimeoutException ignored) {
            }
        }
    }
}
