/*
 * The NsdManager listener for discovery and resolve. NsdManager calls it on its own thread; it
 * posts each service event as an NsdEventTask to the main thread, where the task hands it to the
 * callback, and tells the callback directly when the discovery has ended.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;

public final class NsdDispatcher implements NsdManager.DiscoveryListener, NsdManager.ResolveListener {
    public final Handler handler;
    public final EventSink callback;

    public NsdDispatcher(Handler handler, EventSink callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void onDiscoveryStarted(String serviceType) {
        // Nothing to do until services are found.
    }

    @Override
    public final void onServiceFound(NsdServiceInfo serviceInfo) {
        handler.post(new NsdEventTask(this, 1, serviceInfo));
    }

    @Override
    public final void onServiceLost(NsdServiceInfo serviceInfo) {
        handler.post(new NsdEventTask(this, 2, serviceInfo));
    }

    @Override
    public final void onServiceResolved(NsdServiceInfo serviceInfo) {
        handler.post(new NsdEventTask(this, 0, serviceInfo));
    }

    /**
     * A failed resolve goes the way of a result: the unresolved record has no TXT keys and no port,
     * so it is not listed, and the queue moves on.
     */
    @Override
    public final void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
        handler.post(new NsdEventTask(this, 0, serviceInfo));
    }

    @Override
    public final void onDiscoveryStopped(String serviceType) {
        callback.onReady();
    }

    @Override
    public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
        callback.onReady();
    }

    @Override
    public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
        callback.onReady();
    }
}
