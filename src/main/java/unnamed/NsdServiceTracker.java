/*
 * Finds the games on the local network: discovers _padlink._udp services through NsdManager,
 * queues the found ones and resolves them one at a time, keeps the accepted games by service name
 * and publishes their list to the screen. Every search has its own generation; events of an older
 * one are ignored. All members are used on the main thread.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import io.github.fenroren.padlink.MainActivity;

public final class NsdServiceTracker {
    public final NsdManager manager;
    /** Main-thread handler that the NsdManager events are posted to. */
    public final Handler handler;
    /** The screen that shows every published list. */
    public final MainActivity listener;
    public final ListDeque pending = new ListDeque();
    public final Map<String, Game> services = new LinkedHashMap<>();
    public int generation;
    public boolean resolving;
    /** The running search; cleared by ActionRunnable kind 1 once its discovery has ended. */
    public DiscoveryTask currentTask;

    public NsdServiceTracker(NsdManager manager, MainActivity listener) {
        this.manager = manager;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void startDiscovery() {
        DiscoveryTask task = new DiscoveryTask(this, generation);
        currentTask = task;
        manager.discoverServices("_padlink._udp", NsdManager.PROTOCOL_DNS_SD, task.dispatcher);
    }

    public final void stopDiscovery() {
        // A new generation makes every late event of this search stale, and the queue starts over.
        generation++;
        resolving = false;
        pending.clear();
        if (currentTask != null) {
            manager.stopServiceDiscovery(currentTask.dispatcher);
        }
    }

    /**
     * Resolves the first queued service unless a resolve is running; NsdManager allows one resolve
     * per listener, so every resolve gets its own dispatcher.
     */
    public final void resolveNext() {
        if (!resolving && !pending.isEmpty()) {
            resolving = true;
            manager.resolveService((NsdServiceInfo) pending.removeFirst(), new NsdDispatcher(handler, currentTask));
        }
    }
}
