/*
 * The Wii remote's DSU server, played by a client socket on 127.0.0.1 against the real port 26760.
 */
package io.github.fenroren.padlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import dsuclient.DsuClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import unnamed.PadButton;

@RunWith(RobolectricTestRunner.class)
public final class WiiActivityTest {
    /**
     * The server is the app's own socket on the fixed port 26760, so every test here uses real
     * loopback sockets.
     */
    static final InetSocketAddress SERVER = new InetSocketAddress("127.0.0.1", 26760);
    ActivityController<WiiActivity> controller;
    WiiActivity activity;
    /**
     * Every socket a test opens, so stop can close them all and free the port for the next test.
     */
    final Set<DatagramSocket> clients = new HashSet<>();

    WiiActivity start() {
        controller = Robolectric.buildActivity(WiiActivity.class).setup();
        return activity = controller.get();
    }

    @After
    public void stop() {
        // controller is null when a test fails before start.
        if (controller != null) controller.pause().stop().destroy();
        for (DatagramSocket c : clients) c.close();
    }

    DatagramSocket client() throws Exception {
        // An ephemeral loopback port with a three-second read timeout, so a missing answer fails
        // instead of hanging.
        DatagramSocket c = new DatagramSocket(0, SERVER.getAddress());
        c.setSoTimeout(3000);
        clients.add(c);
        return c;
    }

    static void send(DatagramSocket c, byte[] request) throws Exception {
        c.send(new DatagramPacket(request, request.length, SERVER));
    }

    // The next packet, checked for magic and CRC; returns it little-endian.
    static ByteBuffer receive(DatagramSocket c) throws Exception {
        byte[] buf = new byte[256];
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        c.receive(p);
        assertTrue(DsuClient.valid(buf, p.getLength()));
        // slice() sets the limit to the datagram's length, which lets the test assert the 100-byte
        // pad packet size.
        return ByteBuffer.wrap(buf, 0, p.getLength()).slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    static byte[] dataRequest(int flags, int slot, byte[] mac) {
        // The body is 8 bytes: the flags byte, the slot byte, then a six-byte MAC.
        byte[] body = new byte[8];
        body[0] = (byte) flags;
        body[1] = (byte) slot;
        System.arraycopy(mac, 0, body, 2, 6);
        return DsuClient.request(DsuClient.PAD_DATA, body);
    }

    int peers() throws Exception {
        // Reads under the same lock the receive thread uses when it changes peers.
        synchronized (activity.discovery.lock) {
            return activity.discovery.peers.size();
        }
    }

    // Waits until the receive thread's count of clients has reached PadView.
    void awaitClients(int n) throws Exception {
        // Up to 300 rounds of 10 ms, about three seconds, idling the main looper so the posted
        // count reaches PadView.
        for (int i = 0; i < 300 && activity.padView.clients != n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, activity.padView.clients);
    }

    @Test
    public void servesVersionPortInfoAndPadDataToADsuClient() throws Exception {
        ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow sensors must exist before start so the activity can find and register them.
        sensors.addSensor(gyro);
        sensors.addSensor(acc);
        start();
        byte[] mac = activity.discovery.localMac;
        DatagramSocket c = client();
        send(c, DsuClient.request(DsuClient.VERSION, new byte[0]));
        ByteBuffer version = receive(c);
        assertEquals(DsuClient.VERSION, version.getInt(16));
        // The version reply has its type at offset 16 and the version 1001 as a short at offset
        // 20.
        assertEquals(1001, version.getShort(20));
        // Body bytes 0 to 3 give a slot count of 1 and byte 4 asks for slot 0.
        send(c, DsuClient.request(DsuClient.PORT_INFO, new byte[] {1, 0, 0, 0, 0}));
        ByteBuffer info = receive(c);
        assertEquals(DsuClient.PORT_INFO, info.getInt(16));
        assertEquals(2, info.get(21));

        // Flags 0 with a zero MAC. The test expects this to register the sender as one client.
        send(c, dataRequest(0, 0, new byte[6]));
        awaitClients(1);
        // Gravity along y and π rad/s about x. The gyro event's timestamp of 123_456_000 ns
        // becomes the 123456 µs read at offset 68.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[] {0f, SensorManager.GRAVITY_EARTH, 0f}).setTimestamp(1_000_000L).build(), acc);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
                .setValues(new float[] {(float) Math.PI, 0f, 0f}).setTimestamp(123_456_000L).build(), gyro);
        ByteBuffer pad = receive(c);
        // A 100-byte pad packet: slot 0 at offset 20, the local MAC at 24 to 29, the counter at 32
        // and the buttons at 37. 9.80665 / GRAVITY_EARTH gives 1 g at offset 80, and π rad/s gives
        // 180 °/s at offset 88.
        assertEquals(100, pad.limit());
        assertEquals(DsuClient.PAD_DATA, pad.getInt(16));
        assertEquals(0, pad.get(20));
        assertEquals(2, pad.get(21));
        byte[] padMac = new byte[6];
        ((ByteBuffer) pad.position(24)).get(padMac);
        assertArrayEquals(mac, padMac);
        assertEquals(1, pad.get(31));
        int counter = pad.getInt(32);
        assertEquals(0, pad.get(37));
        assertEquals(123_456L, pad.getLong(68));
        assertEquals(1f, pad.getFloat(80), 1e-4f);
        assertEquals(180f, pad.getFloat(88), 1e-2f);

        PadButton a = null;
        for (Object b : activity.padView.buttons) if (((PadButton) b).mask == 1) a = (PadButton) b;
        long t = SystemClock.uptimeMillis();
        // Pressing the button with mask 1 should produce the next packet with buttons byte 0x20
        // and the counter one higher. The acceleration stays at 1 g because the last sensor values
        // are kept.
        activity.padView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                a.rect.centerX(), a.rect.centerY(), 0));
        ByteBuffer pressed = receive(c);
        assertEquals(0x20, pressed.get(37));
        assertEquals(counter + 1, pressed.getInt(32));
        assertEquals(1f, pressed.getFloat(80), 1e-4f);
    }

    @Test
    public void takenPortAndMissingGyroscopeShowInTheStatus() throws Exception {
        // Holding the port before start makes the app's bind fail. No gyroscope is added in this
        // test, so hasGyro stays false.
        DatagramSocket taken = new DatagramSocket(26760);
        clients.add(taken);
        start();
        assertFalse(activity.padView.serverOk);
        assertFalse(activity.padView.hasGyro);
    }

    @Test
    public void dropsBadMagicBadCrcAndShortPayloads() throws Exception {
        start();
        DatagramSocket c = client();
        // Byte 3 breaks the magic and flipping a bit of byte 8 breaks the CRC. noSlotZero asks
        // only for slot 1, and shortData's 3-byte body is shorter than the 8 bytes a data request
        // carries.
        byte[] badMagic = DsuClient.request(DsuClient.PORT_INFO, new byte[] {1, 0, 0, 0, 0});
        badMagic[3] = 'S';
        byte[] badCrc = DsuClient.request(DsuClient.PORT_INFO, new byte[] {1, 0, 0, 0, 0});
        badCrc[8] ^= 1;
        // Four slots announced, one slot byte sent.
        byte[] shortSlots = DsuClient.request(DsuClient.PORT_INFO, new byte[] {4, 0, 0, 0, 0});
        byte[] noSlotZero = DsuClient.request(DsuClient.PORT_INFO, new byte[] {1, 0, 0, 0, 1});
        byte[] shortData = DsuClient.request(DsuClient.PAD_DATA, new byte[] {0, 0, 0});
        for (byte[] r : new byte[][] {badMagic, badCrc, shortSlots, noSlotZero, shortData}) send(c, r);
        send(c, DsuClient.request(DsuClient.VERSION, new byte[0]));
        // Requests are handled in order, so the first answer is the last request's.
        assertEquals(DsuClient.VERSION, receive(c).getInt(16));
        // Dropping shortData means no client was registered.
        assertEquals(0, peers());
    }

    @Test
    public void dataRequestsRegisterByFlagsAndStaleClientsDrop() throws Exception {
        start();
        byte[] mac = activity.discovery.localMac;
        DatagramSocket refused = client();
        DatagramSocket bySlot = client();
        DatagramSocket byMac = client();
        // refused asks for slot 1 by slot, then for a zero MAC by MAC, and neither registers.
        // bySlot asks for slot 0, and byMac gives the activity's own MAC, so both register.
        send(refused, dataRequest(1, 1, mac.clone()));
        send(refused, dataRequest(2, 0, new byte[6]));
        send(bySlot, dataRequest(1, 0, new byte[6]));
        send(byMac, dataRequest(2, 1, mac));
        awaitClients(2);
        synchronized (activity.discovery.lock) {
            // Peers are keyed by the sender's address, which is each client's local socket
            // address.
            assertTrue(activity.discovery.peers.containsKey(bySlot.getLocalSocketAddress()));
            assertTrue(activity.discovery.peers.containsKey(byMac.getLocalSocketAddress()));
        }
        // Kept at exactly five seconds, dropped after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, peers());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, peers());
        assertEquals(0, activity.padView.clients);
    }
}
