/*
 * Walks an IntSpan: nextValue is the next value to hand out, finalValue the last one, and hasMore
 * turns false once finalValue has been handed out.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntSpanIterator implements Iterator<Integer> {
    public final int step;
    public final int finalValue;
    public boolean hasMore;
    public int nextValue;

    public IntSpanIterator(int first, int last, int step) {
        this.step = step;
        this.finalValue = last;
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.nextValue = hasMore ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final Integer next() {
        int value = nextValue;
        if (value == finalValue) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            nextValue += step;
        }
        return value;
    }
}
