/*
 * Routes controller output for a UdpState. Raw byte datagrams are sent straight on its socket,
 * while state results and size notices are posted to its handler as tasks.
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

    public Object sendDatagram(Serializable serializable, Integer num) {
        UdpState udpState = this.hub;
        byte[] bArr = (byte[]) serializable;
        int intValue = ((Number) num).intValue();
        DatagramSocket datagramSocket = udpState.socket;

        List list = udpState.hosts;
        // num indexes hub.hosts; an index outside 0..size-1 yields no target, so nothing is
        // sent.
        InetSocketAddress inetSocketAddress = (InetSocketAddress) ((intValue < 0 || intValue >= list.size()) ? null : list.get(intValue));

        // Nothing is sent either while the socket is null.
        if (datagramSocket != null && inetSocketAddress != null) {
            try {
                datagramSocket.send(new DatagramPacket(bArr, bArr.length, inetSocketAddress));
            } catch (Exception ignored) {
                // A lost packet is tolerated
            }
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        ControllerState controllerState = (ControllerState) obj;
        UdpState hub = this.hub;
        // Posting makes the ActionRunnable with mode 4 run on the handler's thread, not on the
        // caller's.
        hub.handler.post(new ActionRunnable(hub, 4, controllerState));
        return UnitValue.INSTANCE;
    }

    @Override
    public void notifySize(Integer num, Integer num2, Integer num3) {
        UdpState hub = this.hub;
        // The three sizes are unboxed here, so a null argument throws before anything is posted.
        hub.handler.post(new SizeDispatch(hub, num.intValue(), num2.intValue(), num3.intValue()));
    }
}
