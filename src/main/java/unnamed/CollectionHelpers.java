/*
 * Picks a starting capacity for a list built from an iterable: its size when known, else 10.
 */
package unnamed;

import java.util.Collection;

public final class CollectionHelpers {
    private CollectionHelpers() {
    }

    public static int capacityFor(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
