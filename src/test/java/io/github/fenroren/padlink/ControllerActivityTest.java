/*
 * The controller screen against a game host played by a UDP socket on 127.0.0.1: join, layout and
 * text, a pressed button, a haptic, the latency and leaving; and the join timeout with no host.
 */
package io.github.fenroren.padlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.PadPacket;
import unnamed.RegionKind;
import unnamed.TouchRegion;

@RunWith(RobolectricTestRunner.class)
public final class ControllerActivityTest {
    /**
     * Stands in for the game host. app is only known once receive has seen a datagram from the
     * activity, so send must come after a receive.
     */
    DatagramSocket host;
    SocketAddress app;
    ActivityController<ControllerActivity> controller;

    @After
    public void tearDown() {
        // Expects the test to have set both host and controller. Closing host again after a test
        // has already closed it does nothing.
        host.close();
        controller.pause().stop().destroy();
    }

    ControllerActivity start(int port) throws Exception {
        // The activity reads the host list, port and session 7 from these extras. setup() drives
        // it through create, start and resume, so it sends at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class)
                .putExtra("hosts", new String[]{"127.0.0.1"}).putExtra("port", port)
                .putExtra("session", 7);
        controller = Robolectric.buildActivity(ControllerActivity.class, intent).setup();
        return controller.get();
    }

    /** The next datagram of the given type from the app. */
    byte[] receive(int type) throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[512], 512);
        // Makes up to 50 reads of at most 100 ms each, the socket timeout, which is about five
        // seconds before the AssertionError. Packets of other types are skipped, but each one
        // still updates app.
        for (int i = 0; i < 50; i++) {
            try {
                host.receive(p);
            } catch (java.net.SocketTimeoutException e) {
                continue;
            }
            app = p.getSocketAddress();
            // The message type sits in byte 3. The returned array is the whole 512-byte buffer,
            // not just the datagram's length.
            if (p.getData()[3] == type) return p.getData();
        }
        throw new AssertionError("no packet of type " + type);
    }

    void send(byte[] data) throws Exception {
        host.send(new DatagramPacket(data, data.length, app));
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Each round runs the main looper's pending tasks and then sleeps 10 ms, for up to about
        // five seconds. The final call makes a timeout fail as an assertion.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void joinsPlaysAndLeaves() throws Exception {
        host = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        host.setSoTimeout(100);
        ControllerActivity a = start(host.getLocalPort());
        // The hello carries session 7 in bytes 4 to 7. Bytes 8 to 15 are copied unchanged into the
        // join reply.
        byte[] hello = receive(1);
        assertEquals(7, PadPacket.readInt(4, hello));
        byte[] join = PadPacket.newPadPacket(129, 7, 24);
        System.arraycopy(hello, 8, join, 8, 8);
        send(join);
        byte[] state = PadPacket.newPadPacket(131, 7, 25);
        // The test expects byte 17's value 3 to appear as padView.mode, and the text at offset 20
        // to appear as the state detail.
        state[12] = 1;
        state[17] = 3;
        state[19] = 5;
        System.arraycopy("Hallo".getBytes("UTF-8"), 0, state, 20, 5);
        send(state);
        await(() -> a.overlay.getVisibility() == View.GONE && a.padView.state.detail.equals("Hallo"));
        assertEquals(3, a.padView.mode);
        TouchRegion bomb = null;
        boolean toggle = false;
        // Finds the region with button bit 16 and checks that the layout has a TOGGLE region. The
        // touch below needs bomb to be non-null.
        for (TouchRegion r : a.padView.regions) {
            if (r.bit == 16) bomb = r;
            toggle |= r.kind == RegionKind.TOGGLE;
        }
        assertTrue(toggle);

        // Presses the centre of that region, then reads type-2 packets until the short at offset
        // 16 equals 16, the pressed bit.
        a.padView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                bomb.rect.centerX(), bomb.rect.centerY(), 0));
        while (PadPacket.readShort(16, receive(2)) != 16) ;

        // Byte 9 is 5 and the short at offset 14 is 300. The test expects the vibrator to run for
        // those 300 ms.
        byte[] haptic = PadPacket.newPadPacket(132, 7, 16);
        haptic[9] = 5;
        PadPacket.writeShort(haptic, 14, 300);
        send(haptic);
        Vibrator vibrator = a.getSystemService(Vibrator.class);
        await(() -> shadowOf(vibrator).getMilliseconds() == 300);

        // Moving the clock 500 ms makes the app send a type-3 ping. The extra 4 ms before the pong
        // gives a non-zero round trip, and bytes 12 to 19 are echoed back.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        byte[] ping = receive(3);
        ShadowSystemClock.advanceBy(Duration.ofMillis(4));
        byte[] pong = PadPacket.newPadPacket(133, 7, 28);
        System.arraycopy(ping, 12, pong, 12, 8);
        send(pong);
        await(() -> a.padView.state.latencyUs > 0);

        // Back down and up reach the back callback, which asks before leaving. Confirming then
        // sends a type-4 packet for session 7 and finishes the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Spiel verlassen?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, PadPacket.readInt(4, receive(4)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutHostEndsInTimeout() throws Exception {
        host = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        host.setSoTimeout(100);
        ControllerActivity a = start(host.getLocalPort());
        receive(1);
        // After the hello nothing answers. Ten seconds of clock time must bring up the retry
        // button with the no-answer message.
        host.close();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        await(() -> a.retryButton.getVisibility() == View.VISIBLE);
        assertEquals("Das Spiel antwortet nicht. Sind Handy und iPad im selben WLAN?",
                a.message.getText().toString());
    }
}
