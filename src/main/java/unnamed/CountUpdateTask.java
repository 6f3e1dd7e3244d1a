/*
 * Runs on the main thread and shows the number of DSU clients in the Wii remote's status line.
 */
package unnamed;

import io.github.fenroren.padlink.WiiActivity;

public final class CountUpdateTask implements Runnable {
    public final WiiActivity activity;
    public final int count;

    public CountUpdateTask(WiiActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public final void run() {
        activity.padView.setClients(count);
        activity.padView.invalidate();
    }
}
