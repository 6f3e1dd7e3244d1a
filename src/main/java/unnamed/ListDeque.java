/*
 * A list that is also used as a queue: elements are added at the end and taken from the front.
 * size is kept as a public field beside size().
 */
package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;

public final class ListDeque extends AbstractList {
    public int size;
    private final ArrayList items = new ArrayList();

    public final void addLast(Object element) {
        add(element);
    }

    public final Object removeFirst() {
        return remove(0);
    }

    @Override
    public final Object get(int index) {
        return items.get(index);
    }

    @Override
    public final int size() {
        return size;
    }

    @Override
    public final void add(int index, Object element) {
        items.add(index, element);
        size = items.size();
        modCount++;
    }

    @Override
    public final Object remove(int index) {
        Object removed = items.remove(index);
        size = items.size();
        modCount++;
        return removed;
    }
}
