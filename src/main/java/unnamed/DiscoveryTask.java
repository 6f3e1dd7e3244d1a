/*
 * One search of the NsdServiceTracker under one generation: the EventSink of its NsdDispatchers.
 * Events arrive on the main thread and are handed to the tracker as NsdEventTasks that carry this
 * search's generation; when the discovery has ended the tracker lets go of the task.
 */
package unnamed;

import android.net.nsd.NsdServiceInfo;

public final class DiscoveryTask implements EventSink {
    public final NsdServiceTracker tracker;
    public final int generation;
    /** The discovery listener of this search, also needed to stop it. */
    public final NsdDispatcher dispatcher;

    public DiscoveryTask(NsdServiceTracker tracker, int generation) {
        this.tracker = tracker;
        this.generation = generation;
        this.dispatcher = new NsdDispatcher(tracker.handler, this);
    }

    /** nr is the NsdEventTask mode: 0 resolved, 1 found, 2 lost. */
    @Override
    public final void onEvent(int nr, Object obj) {
        new NsdEventTask(generation, nr, tracker, (NsdServiceInfo) obj).run();
    }

    /** The discovery has stopped or could not start; called on the NsdManager's thread. */
    @Override
    public final void onReady() {
        tracker.handler.post(new ActionRunnable(tracker, 1, this));
    }
}
