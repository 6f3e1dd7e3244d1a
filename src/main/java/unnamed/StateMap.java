/*
 * Saved-state entries of an activity by key.
 */
package unnamed;

import java.util.HashMap;

public final class StateMap {
    public final HashMap entries = new HashMap();
}
