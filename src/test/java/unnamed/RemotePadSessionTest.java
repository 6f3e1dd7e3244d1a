/*
 * Rules of RemotePadSession against a host it only hears: state sequence window, repeated
 * haptics, latency, a reassigned id, version mismatch, a full game and silence.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The test is its own state and haptic listener, since setUp assigns it to both fields of the
 * UdpState.
 */
@RunWith(RobolectricTestRunner.class)
public final class RemotePadSessionTest implements StateListener, AckSender {
    /**
     * Times are in microseconds, which the latency test bears out: 23456 later gives 23 ms.
     */
    static final long T = 1000000L;
    RemotePadSession s;
    int haptics;

    @Before
    public void setUp() {
        UdpState udp = new UdpState(RuntimeEnvironment.getApplication(),
                new SessionInfo(EmptyLists.EMPTY, 1, 9, "", "Spiel"), 5L, "Test");
        udp.stateListener = this;
        udp.hapticListener = this;
        s = udp.session;
        s.helloCount = 1;
        s.peerId = 9;
        // Every packet the helper builds carries id 9, matching the peerId set here.
        s.startJoin(T);
    }

    public Object onUpdate(Object value) {
        return null;
    }

    public void playHaptic(Integer pattern, Integer amplitude, Integer duration) {
        assertEquals(5, (int) pattern);
        assertEquals(300, (int) amplitude);
        haptics++;
    }

    /**
     * Bytes are written at offset/value pairs, each value cut to a byte; an odd number of varargs
     * ends in ArrayIndexOutOfBoundsException.
     */
    static byte[] packet(int type, int size, int... offsetValue) {
        byte[] p = PadPacket.newPadPacket(type, 9, size);
        for (int i = 0; i < offsetValue.length; i += 2) {
            p[offsetValue[i]] = (byte) offsetValue[i + 1];
        }
        return p;
    }

    void receive(byte[] p, long now) {
        s.onPacket(p, p.length, 0, now);
    }

    void connect() {
        byte[] join = packet(129, 24);
        PadPacket.writeInt(join, 12, 5);
        receive(join, T);
        assertEquals(ConnectionState.CONNECTED, s.status.state);
    }

    void state(int seq, char text) {
        // Byte 17 is set to 3, byte 19 to 1 and byte 20 to the text character; the tests expect
        // mode 3 and that character as the detail.
        byte[] p = packet(131, 21, 17, 3, 19, 1, 20, text);
        PadPacket.writeShort(p, 10, seq);
        receive(p, T);
    }

    @Test
    public void stateSequenceWindow() {
        connect();
        state(65535, 'a');
        assertEquals("a", s.status.detail);
        assertEquals(3, s.status.mode);
        // After 65535, sequence 2 is three steps ahead modulo 65536 and is taken.
        state(2, 'b');
        assertEquals("b", s.status.detail);
        state(2, 'c');
        state(1, 'c');
        // A repeated 2, an older 1 and 32770, exactly half the range ahead, are all refused, so
        // detail stays "b".
        state(2 + 32768, 'c');
        assertEquals("b", s.status.detail);
    }

    @Test
    public void repeatedHapticPlaysOnce() {
        connect();
        receive(packet(132, 16, 9, 5, 11, 7, 12, 1, 13, 44, 15, 100), T);
        receive(packet(132, 16, 9, 5, 11, 7, 12, 1, 13, 44, 15, 100), T);
        // Haptic callbacks are counted only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, haptics);
        // Changing byte 11 from 7 to 8 makes the packet count as new, so it plays again.
        receive(packet(132, 16, 9, 5, 11, 8, 12, 1, 13, 44, 15, 100), T);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, haptics);
    }

    @Test
    public void latencyIsSentInMilliseconds() {
        connect();
        byte[] reply = packet(133, 28);
        PadPacket.writeInt(reply, 16, (int) T);
        // 23456 µs is 23.456 ms; the expected value 23 shows the fraction is cut off, not rounded.
        receive(reply, T + 23456);
        assertEquals(23, s.latencyMs);
    }

    @Test
    public void reassignedIdRejoinsOncePerTwoSeconds() {
        receive(packet(130, 12, 8, 2, 9, 33), T);
        assertEquals(33, s.peerId);
        assertEquals(ConnectionState.JOINING, s.status.state);
        assertTrue(s.status.wasConnected);
        assertEquals(60000000L, s.joinTimeout);
        // A second reassignment 1,999,999 µs after the first is ignored, while one at exactly
        // 2,000,000 µs is accepted.
        receive(packet(130, 12, 8, 2, 9, 44), T + 1999999);
        assertEquals(33, s.peerId);
        receive(packet(130, 12, 8, 2, 9, 44), T + 2000000);
        assertEquals(44, s.peerId);
    }

    @Test
    public void versionMismatchAndFullGameFail() {
        receive(packet(130, 12, 2, 2, 8, 1), T);
        assertEquals(ConnectionState.FAILED, s.status.state);
        assertTrue(s.status.errorMessage.contains("verschiedene Versionen"));
        // startJoin is called again after the first FAILED so that the next packet is handled as
        // part of a fresh join.
        s.startJoin(T);
        receive(packet(130, 12, 8, 3), T);
        assertEquals(ConnectionState.FAILED, s.status.state);
        assertEquals("Das Spiel ist voll.", s.status.errorMessage);
    }

    @Test
    public void silenceRejoinsThenTimesOut() {
        connect();
        // Exactly 1.5 s of silence still counts as connected; one microsecond more starts a
        // rejoin, and 60 s after that the join fails.
        s.tick(T + 1500000);
        assertEquals(ConnectionState.CONNECTED, s.status.state);
        s.tick(T + 1500001);
        assertEquals(ConnectionState.JOINING, s.status.state);
        assertTrue(s.status.wasConnected);
        s.tick(T + 1500001 + 60000000);
        assertEquals(ConnectionState.FAILED, s.status.state);
        assertEquals("Verbindung verloren. Das Spiel antwortet nicht mehr.", s.status.errorMessage);
    }
}
