/*
 * List helpers that always return new lists: sorting with a comparator, taking the first four
 * elements, and copying any Iterable, with empty and one-element results mapped to the shared
 * EmptyLists and ListFactory forms.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class ListOps extends CollectionBase {
    /**
     * Sorts a copy; Arrays.sort on objects is stable, so equal elements keep their order, and the
     * result is a fixed-size Arrays.asList view of the sorted array.
     */
    public static List sortedWith(List list, Comparator comparator) {
        if (list.size() <= 1) {
            return toListCopy(list);
        }
        Object[] array = list.toArray(new Object[0]);
        if (array.length > 1) {
            Arrays.sort(array, comparator);
        }
        return Arrays.asList(array);
    }

    /**
     * Lists of up to four elements are copied whole; longer ones stop reading after the fourth
     * element.
     */
    public static List firstFour(List list) {
        if (4 >= list.size()) {
            return toListCopy(list);
        }
        ArrayList arrayList = new ArrayList(4);
        Iterator it = list.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            arrayList.add(it.next());
            i++;
            if (i == 4) {
                break;
            }
        }
        int size = arrayList.size();
        return size != 0 ? size != 1 ? arrayList : ListFactory.listOf(arrayList.get(0)) : EmptyLists.EMPTY;
    }

    /**
     * Collections are sized first, and a List's single element is read by index, others through
     * the iterator; any other Iterable is read into an ArrayList before the same size check.
     */
    public static List toListCopy(Iterable iterable) {
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            if (size == 0) {
                return EmptyLists.EMPTY;
            }
            if (size == 1) {
                return ListFactory.listOf(iterable instanceof List ? ((List) iterable).get(0) : collection.iterator().next());
            }
            return new ArrayList(collection);
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        int size = arrayList.size();
        return size != 0 ? size != 1 ? arrayList : ListFactory.listOf(arrayList.get(0)) : EmptyLists.EMPTY;
    }
}
