/*
 * Builds the Bundle saved for a StateOwner by merging a previously stored bundle with the entries
 * of a lazily provided StateMap.
 */
package unnamed;

import android.os.Bundle;

import java.util.Iterator;

public final class StateBundleProvider implements SavedStateSource {
    public final StateOwner owner;
    public final LazyValue provider;
    public boolean pendingRestore;
    public Bundle savedBundle;

    public StateBundleProvider(StateOwner savedStateRegistry, final androidx.activity.ComponentActivity viewModelStoreOwner) {
        this.owner = savedStateRegistry;
        this.provider = new LazyValue(new DelegateFactory(3, viewModelStoreOwner));
    }

    @Override
    public final Bundle saveState() {
        Bundle result = new Bundle();
        Bundle bundle = this.savedBundle;
        if (bundle != null) {
            // The stored mappings are copied into a new Bundle, so later puts on the result do not
            // touch savedBundle.
            result.putAll(bundle);
        }
        Iterator iterator = ((StateMap) this.provider.getValue()).entries.entrySet().iterator();
        if (iterator.hasNext()) {
            // Registered entries are not of a type that can be saved
            throw new ClassCastException();
        }
        // Reached only when the map has no entries; pendingRestore is then cleared.
        this.pendingRestore = false;
        return result;
    }
}
