/*
 * Gives the Bundle to save for a StateOwner.
 */
package unnamed;

import android.os.Bundle;

public interface SavedStateSource {
    Bundle saveState();
}
