/*
 * Routes controller output for a UdpState. Raw byte datagrams are sent straight on its socket,
 * while state results and haptic requests are posted to its handler as tasks.
 */
package unnamed;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.List;

public final class DatagramSender implements ActionReceiver, ButtonListener, DatagramSink {
    public final UdpState hub;

    public DatagramSender(UdpState hub) {
        this.hub = hub;
    }

    public Object sendDatagram(Serializable data, Integer slot) {
        byte[] bytes = (byte[]) data;
        int index = slot.intValue();
        DatagramSocket datagramSocket = hub.socket;

        List list = hub.hosts;
        // slot indexes hub.hosts; an index outside 0..size-1 yields no target, so nothing is
        // sent.
        InetSocketAddress target = (InetSocketAddress) ((index < 0 || index >= list.size()) ? null : list.get(index));

        // Nothing is sent either while the socket is null.
        if (datagramSocket != null && target != null) {
            try {
                datagramSocket.send(new DatagramPacket(bytes, bytes.length, target));
            } catch (Exception ignored) {
                // A lost packet is tolerated
            }
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        ControllerState controllerState = (ControllerState) obj;
        // Posting makes the ActionRunnable with mode 4 run on the handler's thread, not on the
        // caller's.
        hub.handler.post(new ActionRunnable(hub, 4, controllerState));
        return UnitValue.INSTANCE;
    }

    @Override
    public void playHaptic(Integer pattern, Integer amplitude, Integer duration) {
        // The three values are unboxed here, so a null argument throws before anything is posted.
        hub.handler.post(new SizeDispatch(hub, pattern.intValue(), amplitude.intValue(), duration.intValue()));
    }
}
