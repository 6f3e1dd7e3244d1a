/*
 * Stand-in for the game host (the game itself is not on these machines): speaks the host side of
 * the controller protocol on UDP. It answers a hello with a join and a state carrying the layout,
 * mode and text from its arguments, answers pings, prints every state a controller sends, and on
 * standard input sends "h PATTERN [AMPLITUDE] [MS]" as a haptic or "e [REASON]" as an end to all
 * controllers. Usage: GameHost [PORT=47800] [LAYOUT=0] [MODE=0] [TEXT=""]
 */
package padhost;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.PadPacket;

public final class GameHost implements Runnable {
    public static final int[] COLORS = {0xE53935, 0x1E88E5, 0x43A047, 0xFDD835};

    public final DatagramSocket socket;
    public final int layout;
    public final int mode;
    public final byte[] text;
    /**
     * Joined controllers by address; the value is {id, seat}.
     */
    public final Map<SocketAddress, int[]> clients = new LinkedHashMap<>();
    public int stateSeq;
    public int hapticSeq;

    public GameHost(int port, int layout, int mode, String text) throws Exception {
        this.socket = new DatagramSocket(port);
        this.layout = layout;
        this.mode = mode;
        this.text = text.getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        GameHost host = new GameHost(args.length > 0 ? Integer.parseInt(args[0]) : 47800,
                args.length > 1 ? Integer.parseInt(args[1]) : 0,
                args.length > 2 ? Integer.parseInt(args[2]) : 0, args.length > 3 ? args[3] : "");
        Thread rx = new Thread(host, "host-rx");
        rx.setDaemon(true);
        rx.start();
        System.out.println("game host on UDP " + host.socket.getLocalPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("h")) {
                host.sendAll(132, Integer.parseInt(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 200,
                        w.length > 3 ? Integer.parseInt(w[3]) : 100);
            } else if (w[0].equals("e")) {
                host.sendAll(134, w.length > 1 ? Integer.parseInt(w[1]) : 0, 0, 0);
            }
        }
    }

    @Override
    public void run() {
        byte[] buf = new byte[512];
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        while (true) {
            try {
                p.setLength(buf.length);
                socket.receive(p);
                long received = System.nanoTime();
                int n = p.getLength();
                if (n < 8 || buf[0] != 'P' || buf[1] != 'L' || buf[2] != 1) continue;
                int id = PadPacket.readInt(4, buf);
                SocketAddress from = p.getSocketAddress();
                synchronized (this) {
                    int[] client = clients.get(from);
                    switch (buf[3]) {
                        case 1: {
                            if (n < 19) break;
                            if (client == null) {
                                client = new int[]{id, clients.size()};
                                clients.put(from, client);
                            }
                            client[0] = id;
                            String name = new String(buf, 19, Math.min(buf[18] & 0xff, n - 19), StandardCharsets.UTF_8);
                            System.out.println("hello from " + name + " " + from + ", seat " + (client[1] + 1));
                            byte[] hostName = "GameHost".getBytes(StandardCharsets.UTF_8);
                            byte[] join = PadPacket.newPadPacket(129, id, 24 + hostName.length);
                            System.arraycopy(buf, 8, join, 8, 8);
                            join[16] = (byte) client[1];
                            PadPacket.writeShort(join, 18, 250);
                            join[23] = (byte) hostName.length;
                            System.arraycopy(hostName, 0, join, 24, hostName.length);
                            send(join, from);
                            byte[] state = PadPacket.newPadPacket(131, id, 20 + text.length);
                            state[8] = (byte) client[1];
                            PadPacket.writeShort(state, 10, ++stateSeq);
                            state[12] = (byte) client[1];
                            int rgb = COLORS[client[1] % COLORS.length];
                            state[13] = (byte) (rgb >> 16);
                            state[14] = (byte) (rgb >> 8);
                            state[15] = (byte) rgb;
                            state[16] = (byte) layout;
                            state[17] = (byte) mode;
                            state[19] = (byte) text.length;
                            System.arraycopy(text, 0, state, 20, text.length);
                            send(state, from);
                            break;
                        }
                        case 2:
                            if (n >= 20) {
                                System.out.printf("seat %d: mask 0x%04x stick %d,%d%n", (buf[8] & 0xff) + 1,
                                        PadPacket.readShort(16, buf), (int) buf[18], (int) buf[19]);
                            }
                            break;
                        case 3: {
                            if (n < 20 || client == null) break;
                            byte[] pong = PadPacket.newPadPacket(133, id, 28);
                            pong[8] = buf[8];
                            System.arraycopy(buf, 12, pong, 12, 8);
                            PadPacket.writeInt(pong, 20, (int) (received / 1000));
                            PadPacket.writeInt(pong, 24, (int) ((System.nanoTime() - received) / 1000));
                            send(pong, from);
                            break;
                        }
                        case 4:
                            if (clients.remove(from) != null) {
                                System.out.println("seat " + ((buf[8] & 0xff) + 1) + " left");
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                if (socket.isClosed()) return;
            }
        }
    }

    /**
     * Sends a haptic (132: pattern a, amplitude b, duration c ms) or an end (134: reason a).
     */
    public synchronized void sendAll(int type, int a, int b, int c) throws Exception {
        for (Map.Entry<SocketAddress, int[]> e : clients.entrySet()) {
            int[] client = e.getValue();
            byte[] data = PadPacket.newPadPacket(type, client[0], type == 132 ? 16 : 10);
            data[8] = (byte) client[1];
            data[9] = (byte) a;
            if (type == 132) {
                PadPacket.writeShort(data, 10, ++hapticSeq);
                PadPacket.writeShort(data, 12, b);
                PadPacket.writeShort(data, 14, c);
            }
            send(data, e.getKey());
        }
    }

    public void send(byte[] data, SocketAddress to) throws Exception {
        socket.send(new DatagramPacket(data, data.length, to));
    }
}
