/*
 * Array helpers: a System.arraycopy wrapper that takes a start and end index, and a conversion of
 * a byte array's last four bytes into a list of boxed bytes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayOps extends ListFactory {
    /**
     * Copies source from startIndex up to endIndex into destination starting at destinationOffset;
     * an endIndex below startIndex gives a negative length, which makes arraycopy throw.
     */
    public static final void copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    /**
     * Arrays of four or fewer bytes are returned whole, with empty and single-element results as
     * the shared constants; a six-byte array yields bytes 2 to 5.
     */
    public static List takeLastFour(byte[] bytes) {
        if (4 >= bytes.length) {
            if (bytes.length == 0) {
                return EmptyLists.EMPTY;
            }
            if (bytes.length == 1) {
                return ListFactory.listOf(Byte.valueOf(bytes[0]));
            }
            ArrayList arrayList = new ArrayList(bytes.length);
            int length = bytes.length;
            for (int i = 0; i < length; i++) {
                arrayList.add(Byte.valueOf(bytes[i]));
            }
            return arrayList;
        }
        int start = bytes.length - 4;
        ArrayList tail = new ArrayList(4);
        int length = bytes.length;
        for (int i = start; i < length; i++) {
            tail.add(Byte.valueOf(bytes[i]));
        }
        return tail;
    }
}
