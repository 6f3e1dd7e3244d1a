/*
 * A small map kept in one array as key, value, key, value; size is the number of pairs.
 */
package unnamed;

public final class ArrayMapStore {
    public final Object[] entries;
    public int size;

    public ArrayMapStore(Object[] entries) {
        this.entries = entries;
        this.size = entries.length / 2;
    }

    /**
     * Removes pair index; the later pairs move up one place and the freed end is cleared.
     */
    public final void removeAt(int index) {
        System.arraycopy(entries, (index + 1) << 1, entries, index << 1, (size - index - 1) << 1);
        size--;
        entries[size << 1] = null;
        entries[(size << 1) + 1] = null;
    }
}
