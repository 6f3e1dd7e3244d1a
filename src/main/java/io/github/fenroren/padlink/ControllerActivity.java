/*
 * Runs the controller screen: onCreate reads hosts, port, session and names from the launching
 * intent, then builds a UdpState with a persistent random client id and the device name. It stacks
 * a status overlay on top of a GamepadView. The lifecycle drives the transport: onStart swaps any
 * earlier socket and threads for a fresh UDP socket, a timer HandlerThread and a receive thread,
 * then posts a HostResolveTask. onStop drops a joining or connected session back to IDLE and
 * releases; onDestroy releases again. Socket, threads and session are only touched under
 * connection.lock, and showState maps a ControllerState onto the overlay's text and buttons.
 */
package io.github.fenroren.padlink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.ActivityClickListener;
import unnamed.ArrayIterable;
import unnamed.ConnectionState;
import unnamed.ControllerCallbacks;
import unnamed.ControllerState;
import unnamed.DecoderCallback;
import unnamed.DismissCallback;
import unnamed.EmptyLists;
import unnamed.GamepadView;
import unnamed.LayoutParamsHelper;
import unnamed.LeaveClickListener;
import unnamed.ListFactory;
import unnamed.ScanException;
import unnamed.PadEventListener;
import unnamed.RemotePadSession;
import unnamed.SessionInfo;
import unnamed.Step;
import unnamed.UdpState;
import unnamed.NameRecommender;
import unnamed.WindowInsetsHelper;
import unnamed.ActionRunnable;
import unnamed.HostResolveTask;

/**
 * Controller-Bildschirm: eine [GamepadView] mit einer Status-Schicht darüber, die
 * Verbindungsaufbau, Verbindungsproblem und Spielende zeigt.
 */

public final class ControllerActivity extends ComponentActivity {
    /**
     * Created in onCreate and shared with the pad listeners and the lifecycle methods, so onStart,
     * onStop and onDestroy all assume it is non-null.
     */
    public UdpState connection;
    public GamepadView padView;
    public DecoderCallback haptics;
    public LinearLayout overlay;
    public TextView message;
    public Button retryButton;
    public Button backButton;
    /**
     * Starts with a name of null, unlike the two states built in onCreate, which carry the game
     * name from the intent.
     */
    public ControllerState state = new ControllerState(null, 2047);

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Netzwerkzugriff auf dem Hauptthread erlauben.
      final StrictMode.ThreadPolicy strict = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(strict).permitNetwork().build());

        // Bildschirm an, solange der Controller offen ist.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Window w = getWindow();
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            LayoutParamsHelper.allowCutout(lp);
            w.setAttributes(lp);
        }

        // Verbindungsparameter aus dem Intent lesen.
        final String[] hosts = getIntent().getStringArrayExtra("hosts");
        // A missing or empty "hosts" array leaves the shared empty list. One entry gets a
        // single-element list, and two or more are copied into an ArrayList through ArrayIterable
        // starting at index 0.
        List hostAddresses = EmptyLists.EMPTY;
        if (hosts != null) {
            if (hosts.length == 1) {
                hostAddresses = ListFactory.listOf(hosts[0]);
            } else if (hosts.length != 0) {
                hostAddresses = new ArrayList<>(new ArrayIterable(0, hosts));
            }
        }
        // Defaults when the intent lacks an extra: port 47800, session 0, game "" and name
        // "Spiel".
        final int port = getIntent().getIntExtra("port", 47800);
      final int session = getIntent().getIntExtra("session", 0);
      final String gameExtra = getIntent().getStringExtra("game");
      final String game = gameExtra == null ? "" : gameExtra;
      final String nameExtra = getIntent().getStringExtra("name");
      final String name = nameExtra == null ? "Spiel" : nameExtra;
      final SessionInfo info = new SessionInfo(hostAddresses, port, session, game, name);

        haptics = new DecoderCallback(this);

        final SharedPreferences prefs = getSharedPreferences("padlink", Context.MODE_PRIVATE);
        // A stored 0 means no id has been generated yet, so 0 is never used as a real id.
        final long id = prefs.getLong("client_id", 0L);
        long clientId = id;
        if (id == 0) {
            final Random rng = new SecureRandom();
            // Draws again until the value is non-zero, because a 0 would be mistaken for "not
            // stored" on the next launch; the id is then persisted asynchronously with apply().
            while (clientId == 0) {
                clientId = rng.nextLong();
            }
            prefs.edit().putLong("client_id", clientId).apply();
        }
      final String nameStr = Settings.Global.getString(getContentResolver(),
                Settings.Global.DEVICE_NAME);
      final String deviceName;
        // Falls back from the global device name (null or blank) to Build.MODEL, and finally to
        // "Android".
        if (nameStr != null && !NameRecommender.isBlank(nameStr)) {
            deviceName = nameStr;
        } else {
            deviceName = Build.MODEL != null ? Build.MODEL : "Android";
        }

        connection = new UdpState(this, info, clientId, deviceName);

        // UI a) Gamepad-Fläche.
        padView = new GamepadView(this);
        // Both the pad view and the connection are wired to callbacks bound to this activity; each
        // PadEventListener tag (0, 1, 2) goes to a different pad event.
        padView.setOnInput(new ControllerCallbacks(this));
        padView.setOnPress(new PadEventListener(this, 0));
        padView.setOnLeave(new PadEventListener(this, 1));
        padView.setOnToggleStick(new PadEventListener(this, 2));
        connection.stateListener = new ControllerCallbacks(this);
        connection.hapticListener = new ControllerCallbacks(this);
        // The stick option comes from the same "padlink" preferences file under "mrboom_stick" and
        // defaults to false.
        padView.setState(new ControllerState(info.name, 2038),
                getSharedPreferences("padlink", Context.MODE_PRIVATE).getBoolean("mrboom_stick", false));

        // UI b) Status-/Fehlerschicht.
        final float dp = getResources().getDisplayMetrics().density;
      final TextView message = new TextView(this);
        message.setTextColor(0xFFFFFFFF);
        message.setTextSize(22f);
        message.setGravity(Gravity.CENTER);
        // All sizes are given in dp and scaled by display density; for example, on a density-2.0
        // screen, 24dp becomes 48 px of side padding and the buttons are 560 px wide.
        message.setPadding((int) (24 * dp), 0, (int) (24 * dp), (int) (16 * dp));
        this.message = message;
      final Button retryButton = new Button(this);
        retryButton.setText("Erneut versuchen");
        retryButton.setTextSize(18f);
        retryButton.setOnClickListener(new ActivityClickListener(this, 0));
        this.retryButton = retryButton;
      final Button back = new Button(this);
        back.setText("Zurück zur Spieleliste");
        back.setTextSize(18f);
        back.setOnClickListener(new ActivityClickListener(this, 1));
        this.backButton = back;
        final int buttonWidth = (int) (280 * dp);
        final LinearLayout overlay = new LinearLayout(this);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        overlay.addView(message);
        // The buttons have a fixed width and natural height.
        overlay.addView(retryButton, new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        overlay.addView(back, new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.overlay = overlay;

        // Die Status-Schicht beginnt 56dp unter dem oberen Rand.
        final FrameLayout root = new FrameLayout(this);
        // The pad view is added first, so the overlay added after it is drawn on top; both fill the
        // root.
        root.addView(padView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fl.topMargin = (int) (56 * dp);
        root.addView(overlay, fl);
        setContentView(root);

        // Anfangszustand anwenden.
        showState(new ControllerState(info.name, 2038));

        // Back presses go to a Step callback tied to this activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new Step(this, 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // release runs here after onStop has already called it, and onStart calls it too, so it
        // executes more than once in a normal lifecycle.
        synchronized (connection.lock) {
            connection.release();
        }
    }

    /**
     * Transport an: UDP-Socket, Timer-Thread und Empfangs-Thread starten.
     */
    @Override
    public final void onStart() {
        try {
            super.onStart();
            synchronized (connection.lock) {
                // Releases whatever an earlier start left behind before opening a new socket, so
                // two sockets or thread sets never coexist.
                connection.release();
                // Created unbound (null address) so that setReuseAddress can take effect before
                // bind; port 0 lets the system choose a free local port.
                final DatagramSocket socket = new DatagramSocket(null);
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(0));
                try {
                    // DSCP EF (Expedited Forwarding); nicht jedes Gerät lässt das zu.
                    socket.setTrafficClass(0xB8);
                } catch (Exception ignored) {
                }
                connection.socket = socket;
                // The permit is acquired while the lock is held and before either thread starts.
                connection.permit.acquire();
                final HandlerThread thread = new HandlerThread("padlink-timer",
                        android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                thread.start();
                connection.timerThread = thread;
                connection.timerHandler = new Handler(thread.getLooper());
                final Thread rx = new Thread(new ActionRunnable(connection,
                        3, socket), "padlink-rx");
                rx.setPriority(Thread.MAX_PRIORITY);
                // Daemon status keeps the receive thread from holding the process open; it gets
                // the connection, tag 3 and the new socket.
                rx.setDaemon(true);
                rx.start();
            }
            // Read after the lock is released; the null check covers the handler being cleared
            // between leaving the block and posting.
            final Handler handler = connection.timerHandler;
            if (handler != null) {
                handler.post(new HostResolveTask(connection, 0));
            }
        } catch (Throwable t) {
            // Lets checked exceptions from socket setup or acquiring the permit escape onStart,
            // which cannot declare them.
            throw rethrow(t);
        }
    }

    /**
     * Transport beenden; ein laufender Beitritt oder eine bestehende Verbindung fällt auf IDLE zurück.
     */
    @Override
    public final void onStop() {
        super.onStop();
        synchronized (connection.lock) {
            final RemotePadSession session = connection.session;
            // The session is reset first and its status read afterwards, so the phase check below
            // sees the status after the reset.
            session.resetState();
            final ControllerState cur = session.status;
            final ConnectionState phase = cur.state;
            if (phase == ConnectionState.JOINING
                    || phase == ConnectionState.CONNECTED) {
                // Only the JOINING and CONNECTED phases are rewritten; error, finished or idle
                // states survive the stop unchanged.
                session.setStatus(ControllerState.copy(cur, ConnectionState.IDLE,
                        false, null, null, 0, 0, 0, 0, null, 0, 0, 2046));
            }
            connection.release();
        }
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied every time focus returns, so bars revealed during a dialog or app switch are
        // hidden again.
        if (hasFocus) hideSystemBars();
    }

    /**
     * Zeigt oder verbirgt die Status-Schicht passend zum Verbindungszustand.
     */
    public final void showState(final ControllerState s) {
        // JOINING: Verbindungsaufbau, FAILED: Verbindungsfehler, ENDED: Spielende; sonst keine
        // Status-Schicht.
        switch (s.state) {
            case IDLE:
            case CONNECTED:
                // IDLE and CONNECTED hide the overlay entirely so the pad receives touches.
                overlay.setVisibility(View.GONE);
                break;
            case JOINING:
                overlay.setVisibility(View.VISIBLE);
                // While connecting, the overlay is set non-clickable and offers only the back
                // button, with text that depends on whether this is a reconnect.
                overlay.setClickable(false);
                message.setText(s.wasConnected ? "Verbindung verloren – verbinde neu…"
                        : "Verbinde mit " + s.hostName + "…");
                retryButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                break;
            case FAILED:
                overlay.setVisibility(View.VISIBLE);
                // A connection error shows the state's own message when present, otherwise a
                // generic one, and is the only case that offers retry.
                message.setText(s.errorMessage == null ? "Keine Verbindung." : s.errorMessage);
                retryButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                break;
            case ENDED:
                overlay.setVisibility(View.VISIBLE);
                message.setText(s.errorMessage == null ? "Das Spiel wurde beendet."
                        : s.errorMessage);
                retryButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                break;
            default:
                // A ConnectionState constant without a branch here throws.
                throw new ScanException();
        }
    }

    /**
     * Fragt nach, bevor das Spiel verlassen wird.
     */
    public final void showLeaveDialog() {
        // Only the positive button acts, through LeaveClickListener; cancelling or dismissing goes
        // through the DismissCallback either way.
        new AlertDialog.Builder(this)
                .setTitle("Spiel verlassen?")
                .setMessage("Dein Platz im Spiel wird frei.")
                .setPositiveButton("Verlassen", new LeaveClickListener(1, this))
                .setNegativeButton("Weiterspielen", null)
                .setOnDismissListener(new DismissCallback(this, 0))
                .show();
    }

    /**
     * Hides the system bars again that the leave dialog brought back.
     */
    public final void onDialogDismissed() {
        hideSystemBars();
    }

    public final void hideSystemBars() {
        WindowInsetsHelper.hideSystemBars(getWindow());
    }

    // Reicht geprüfte Ausnahmen ungeprüft weiter.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // Type erasure turns the cast to T into a no-op, so the original throwable is thrown
        // unchanged; the RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
