/*
 * The controller's transport: the UDP socket, the timer thread and its handler, the resolved host
 * addresses (index = host slot) and the RemotePadSession that speaks over them. Everything except
 * handler and the listeners is guarded by lock. refresh lets the session do its timed work and
 * schedules the next refresh on the timer thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.net.DatagramSocket;
import java.util.List;
import java.util.concurrent.Semaphore;

public final class UdpState {
    public final Object lock = new Object();
    /**
     * Held while a socket and its threads are running.
     */
    public final Semaphore permit = new Semaphore(1);
    public DatagramSocket socket;
    public HandlerThread timerThread;
    public Handler timerHandler;
    /**
     * Main-thread handler; status changes and haptics are delivered through it.
     */
    public final Handler handler;
    public List hosts = EmptyLists.EMPTY;
    public final SessionInfo info;
    public final RemotePadSession session;
    public StateListener stateListener;
    public AckSender hapticListener;

    public UdpState(Context activity, SessionInfo info, long clientId, String deviceName) {
        this.handler = new Handler(activity.getMainLooper());
        this.info = info;
        DatagramSender transport = new DatagramSender(this);
        this.session = new RemotePadSession(clientId, deviceName, transport);
        session.listener = transport;
        session.hapticSink = transport;
    }

    /**
     * Microseconds of elapsed realtime.
     */
    public static long now() {
        return SystemClock.elapsedRealtimeNanos() / 1000L;
    }

    public final void refresh() {
        synchronized (lock) {
            Handler timer = timerHandler;
            if (timer == null) {
                return;
            }
            long now = now();
            long next = session.tick(now);
            // One pending refresh at a time, tagged with this state.
            timer.removeCallbacksAndMessages(this);
            if (next != Long.MAX_VALUE) {
                long delayMs = Math.max(0L, (next - now + 999L) / 1000L);
                timer.postAtTime(new HostResolveTask(this, 1), this, SystemClock.uptimeMillis() + delayMs);
            }
        }
    }

    /**
     * Closes the socket and stops the timer thread; the receive thread ends with its socket.
     */
    public final void release() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        if (timerThread != null) {
            timerThread.quitSafely();
            timerThread = null;
            timerHandler = null;
            permit.release();
        }
    }
}
