/*
 * Stand-in for AndroidX's androidx.activity.OnBackPressedDispatcher: keeps the back-press
 * callbacks of one activity in the order they were added, and gives a back press to the
 * callback in progress, else to the last enabled one, else to the activity's default back.
 */
package androidx.activity;

import java.util.ListIterator;

import unnamed.HistoryEntry;
import unnamed.LifecycleStage;
import unnamed.ListDeque;

public final class OnBackPressedDispatcher {
    public final ComponentActivity activity;
    public final ListDeque callbacks = new ListDeque();
    public HistoryEntry inProgressCallback;

    public OnBackPressedDispatcher(ComponentActivity activity) {
        this.activity = activity;
    }

    public final void addCallback(ComponentActivity owner, HistoryEntry callback) {
        // An owner that is already destroyed gets no callback.
        if (owner.lifecycle.currentState != LifecycleStage.DESTROYED) {
            callbacks.addLast(callback);
        }
    }

    public final void onBackPressed() {
        HistoryEntry callback = inProgressCallback;
        inProgressCallback = null;
        ListIterator iterator = callbacks.listIterator(callbacks.size);
        while (callback == null && iterator.hasPrevious()) {
            HistoryEntry entry = (HistoryEntry) iterator.previous();
            if (entry.enabled) {
                callback = entry;
            }
        }
        if (callback != null) {
            callback.handleOnBackPressed();
        } else {
            activity.defaultBack();
        }
    }
}
