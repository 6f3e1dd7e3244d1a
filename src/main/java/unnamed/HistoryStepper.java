/*
 * Acts as a listener on an owner object whose b is a ListDeque of HistoryEntry items and whose c
 * holds one of them.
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
        androidx.activity.OnBackPressedDispatcher owner = this.owner;
        switch (this.kind) {
            // Stores the last entry of owner.b in owner.c by iterating backwards from the end; an
            // empty list stores null.
            case 0: {
                ListDeque entries = owner.b;
                ListIterator iterator = entries.listIterator(entries.size);
                if (iterator.hasPrevious()) {
                    last = iterator.previous();
                }
                owner.c = (HistoryEntry) last;
                return UnitValue.INSTANCE;
            }
            // Fills an empty owner.c with the last entry of owner.b; a set one stays.
            default: {
                if (owner.c == null) {
                    ListDeque entries = owner.b;
                    ListIterator iterator = entries.listIterator(entries.size);
                    if (iterator.hasPrevious()) {
                        last = iterator.previous();
                    }
                    owner.c = (HistoryEntry) last;
                }
                return UnitValue.INSTANCE;
            }
        }
    }
}
