/*
 * Fixed-size list view of an array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayHelpers {
    private ArrayHelpers() {
    }

    public static List asList(Object[] array) {
        return Arrays.asList(array);
    }
}
