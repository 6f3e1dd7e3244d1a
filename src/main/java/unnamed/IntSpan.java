/*
 * The ints from first to last, both included, in steps of step.
 */
package unnamed;

import java.util.Iterator;

public final class IntSpan implements Iterable<Integer> {
    public static final IntSpan EMPTY = new IntSpan(1, 0, 1);

    public final int first;
    public final int last;
    public final int step;

    public IntSpan(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public final Iterator<Integer> iterator() {
        return new IntSpanIterator(first, last, step);
    }
}
