/*
 * Read-only collection over an array from a start index on, so that a list can copy it at once.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

public final class ArrayIterable extends AbstractCollection {
    public final int start;
    public final Object[] array;

    public ArrayIterable(int start, Object[] array) {
        this.start = start;
        this.array = array;
    }

    @Override
    public final int size() {
        return array.length - start;
    }

    @Override
    public final Iterator iterator() {
        return Arrays.asList(array).subList(start, array.length).iterator();
    }
}
