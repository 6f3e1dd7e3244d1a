/*
 * Acts as a listener on an OnBackPressedDispatcher: picks the callback in progress from its
 * callbacks.
 */
package unnamed;

import java.util.ListIterator;

public final class HistoryStepper implements ButtonListener {
    public final int kind;
    public final androidx.activity.OnBackPressedDispatcher owner;

    public HistoryStepper(androidx.activity.OnBackPressedDispatcher owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        Object last = null;
        switch (this.kind) {
            // Stores the last callback in owner.inProgressCallback by iterating backwards from the
            // end; an empty list stores null.
            case 0: {
                ListDeque entries = owner.callbacks;
                ListIterator iterator = entries.listIterator(entries.size);
                if (iterator.hasPrevious()) {
                    last = iterator.previous();
                }
                owner.inProgressCallback = (HistoryEntry) last;
                return UnitValue.INSTANCE;
            }
            // Fills an empty owner.inProgressCallback with the last callback; a set one stays.
            default: {
                if (owner.inProgressCallback == null) {
                    ListDeque entries = owner.callbacks;
                    ListIterator iterator = entries.listIterator(entries.size);
                    if (iterator.hasPrevious()) {
                        last = iterator.previous();
                    }
                    owner.inProgressCallback = (HistoryEntry) last;
                }
                return UnitValue.INSTANCE;
            }
        }
    }
}
