/*
 * Runs the Wii remote screen for Dolphin: a full-screen PadView and a DSU (cemuhook) server on
 * UDP 26760. onStart opens the socket and its receive thread (ActionRunnable kind 2 over a
 * PeerDiscovery), registers gyroscope and accelerometer and starts a once-a-second tick that
 * prunes silent clients and shows the send rate; onStop undoes all of it. Every gyroscope event
 * (accelerometer event without a gyroscope) and every button change sends a pad-data packet to
 * all registered clients, built under stateLock by updateState.
 *
 * Buttons of PadView's mask on DSU buttons (pad-data bytes 36 to 39):
 *   D-pad up/down/left/right -> D-pad up/down/left/right
 *   A -> A (circle), B -> B (cross), 1 -> Y (square), 2 -> X (triangle)
 *   minus -> Share, plus -> Options, Home -> Home (PS), recenter (Zentrieren) -> Touch button
 * Motion: acceleration on the phone's x, y, z axes in g; rotation rate in degrees per second,
 * pitch about the phone's x axis, yaw about z and roll about y (the phone lying screen up, its top
 * edge towards the TV).
 */
package io.github.fenroren.padlink;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Collections;

import unnamed.Action;
import unnamed.ActionRunnable;
import unnamed.DecoderCallback;
import unnamed.DismissCallback;
import unnamed.InputStateCallback;
import unnamed.ListFactory;
import unnamed.PadView;
import unnamed.PeerDiscovery;
import unnamed.UnitValue;
import unnamed.WindowInsetsHelper;

/**
 * Wii-Fernbedienung: Tasten, Gyroskop und Beschleunigung gehen per DSU an Dolphin.
 */
public final class WiiActivity extends ComponentActivity
        implements SensorEventListener, Runnable, Action, DialogInterface.OnClickListener {
    public PadView padView;
    public PeerDiscovery discovery;
    public DecoderCallback haptics;
    public Handler handler;
    public SensorManager sensors;
    public Sensor gyroscope;
    public Sensor accelerometer;
    // PadView's mask of pressed buttons, set on the main thread.
    public int buttons;
    // Guards the motion values, the packet counter and sentPackets.
    public final Object stateLock = new Object();
    // Latest acceleration (g) and rotation rate (degrees per second).
    public final float[] accel = new float[3];
    public final float[] gyro = new float[3];
    // Pad-data packets sent since the last tick.
    public int sentPackets;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tastendrücke werden auf dem Hauptthread gesendet.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler = new Handler(Looper.getMainLooper());
        haptics = new DecoderCallback(this);
        discovery = new PeerDiscovery(new InputStateCallback(this, 1));
        sensors = getSystemService(SensorManager.class);
        gyroscope = sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        padView = new PadView(this);
        padView.setHasGyro(gyroscope != null);
        padView.setOnButtons(new InputStateCallback(this, 0));
        padView.setOnLeave(this);
        setContentView(padView);
    }

    /**
     * DSU-Server an: Socket auf 26760, Empfangs-Thread, Sensoren und Sekundentakt.
     */
    @Override
    public final void onStart() {
        super.onStart();
        try {
            final DatagramSocket socket = new DatagramSocket(26760);
            discovery.socket = socket;
            final Thread rx = new Thread(new ActionRunnable(discovery, 2, socket), "padlink-dsu");
            rx.setDaemon(true);
            rx.start();
            padView.setServerOk(true);
        } catch (SocketException e) {
            // Port belegt: die Statuszeile nennt ihn.
            padView.setServerOk(false);
        }
        padView.setIp(localAddress());
        if (gyroscope != null) {
            sensors.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
        if (accelerometer != null) {
            sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        handler.postDelayed(this, 1000);
        padView.invalidate();
    }

    @Override
    public final void onResume() {
        super.onResume();
        WindowInsetsHelper.hideSystemBars(getWindow());
    }

    @Override
    public final void onStop() {
        super.onStop();
        sensors.unregisterListener(this);
        handler.removeCallbacks(this);
        // Closes the socket, which ends the receive thread, and reports zero clients.
        discovery.close();
    }

    /**
     * Sekundentakt: stille Clients nach fünf Sekunden entfernen, Senderate anzeigen.
     */
    @Override
    public final void run() {
        discovery.prunePeers();
        synchronized (stateLock) {
            padView.setRateHz(sentPackets);
            sentPackets = 0;
        }
        padView.invalidate();
        handler.postDelayed(this, 1000);
    }

    @Override
    public final void onSensorChanged(final SensorEvent event) {
        final float[] v = event.values;
        final boolean isGyro = event.sensor.getType() == Sensor.TYPE_GYROSCOPE;
        synchronized (stateLock) {
            if (isGyro) {
                gyro[0] = (float) Math.toDegrees(v[0]);
                gyro[1] = (float) Math.toDegrees(v[2]);
                gyro[2] = (float) Math.toDegrees(v[1]);
            } else {
                for (int i = 0; i < 3; i++) {
                    accel[i] = v[i] / SensorManager.GRAVITY_EARTH;
                }
            }
            // With a gyroscope its events set the pace, else the accelerometer's do.
            if (isGyro || gyroscope == null) {
                updateState(event.timestamp / 1000);
            }
        }
        if (!isGyro) {
            settleRotation(v[0], v[1]);
        }
    }

    @Override
    public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    /**
     * Sends one DSU pad-data packet (slot 0) with the current buttons and motion to every
     * registered client; callers hold stateLock. micros is the motion timestamp.
     */
    public final void updateState(final long micros) {
        final DatagramSocket socket = discovery.socket;
        final Object[] peers;
        synchronized (discovery.lock) {
            peers = discovery.peers.keySet().toArray();
        }
        if (socket == null || peers.length == 0) {
            return;
        }
        final int b = buttons;
        final ByteBuffer out = ListFactory.newPacket(100, 1048578, discovery.sessionId);
        // Slot 0, connected, full gyro, Bluetooth, MAC, battery full, then active and counter.
        out.put((byte) 0).put((byte) 2).put((byte) 2).put((byte) 2).put(discovery.localMac, 0, 6).put((byte) 5);
        out.put((byte) 1).putInt(discovery.sequence++);
        out.put((byte) (bit(b, 16, 0x01) | bit(b, 32, 0x08) | bit(b, 128, 0x10) | bit(b, 1024, 0x20)
                | bit(b, 256, 0x40) | bit(b, 512, 0x80)));
        out.put((byte) (bit(b, 8, 0x10) | bit(b, 1, 0x20) | bit(b, 2, 0x40) | bit(b, 4, 0x80)));
        out.put((byte) bit(b, 64, 1)).put((byte) bit(b, 2048, 1));
        // Both sticks centred; analog buttons and touches stay zero.
        out.put((byte) 128).put((byte) 128).put((byte) 128).put((byte) 128);
        out.position(68);
        out.putLong(micros);
        out.putFloat(accel[0]).putFloat(accel[1]).putFloat(accel[2]);
        out.putFloat(gyro[0]).putFloat(gyro[1]).putFloat(gyro[2]);
        final byte[] bytes = ListFactory.finishPacket(out);
        for (Object peer : peers) {
            try {
                socket.send(new DatagramPacket(bytes, bytes.length, (SocketAddress) peer));
            } catch (Exception ignored) {
            }
        }
        sentPackets++;
    }

    private static int bit(final int mask, final int padBit, final int dsuBit) {
        return (mask & padBit) != 0 ? dsuBit : 0;
    }

    /**
     * Turns the layout to 0, 90 or 270 once the phone has been held that way for half a second;
     * lying flat or upside down keeps the current one. ax and ay are in m/s².
     */
    public final void settleRotation(final float ax, final float ay) {
        int wanted = padView.rotation;
        if (Math.abs(ax) > 6f && Math.abs(ax) > Math.abs(ay)) {
            // Right edge up (top edge to the left) is 90.
            wanted = ax > 0 ? 90 : 270;
        } else if (ay > 6f) {
            wanted = 0;
        }
        final long now = SystemClock.uptimeMillis();
        if (wanted != padView.pendingRotation) {
            padView.pendingRotation = wanted;
            padView.pendingSince = now;
        } else if (wanted != padView.rotation && now - padView.pendingSince >= 500) {
            padView.rotation = wanted;
            padView.layoutButtons();
            padView.invalidate();
        }
    }

    // The first IPv4 address of an active interface other than loopback, else "?".
    public static String localAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        return "?";
    }

    /**
     * The leave tile: asks before the remote is closed.
     */
    @Override
    public final Object invoke() {
        new AlertDialog.Builder(this)
                .setTitle("Fernbedienung beenden?")
                .setMessage("Dolphin verliert die Verbindung zu dieser Fernbedienung.")
                .setPositiveButton("Beenden", this)
                .setNegativeButton("Weiterspielen", null)
                .setOnDismissListener(new DismissCallback(this, 1))
                .show();
        return UnitValue.INSTANCE;
    }

    // "Beenden" in the leave dialog.
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        finish();
    }

    // The dialog brings the system bars back.
    public final void onDialogDismissed() {
        WindowInsetsHelper.hideSystemBars(getWindow());
    }
}
