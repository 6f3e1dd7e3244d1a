/*
 * Connects a saved-state registry to an activity's lifecycle. The activity constructor pairs the
 * host with a fresh StateOwner, and attachRegistry must then be called while that lifecycle is
 * still INITIALIZED.
 */
package unnamed;

import androidx.savedstate.Recreator;

import java.util.ArrayList;

public final class SavedStateRestarter {
    public final Object owner;
    public final Object registry;
    public boolean attached;

    public SavedStateRestarter(OwnerScope owner, OwnerConfig options) {
        this.owner = new Object();
        this.registry = new ArrayList<>();
    }

    public void attachRegistry() {
        androidx.activity.ComponentActivity host = (androidx.activity.ComponentActivity) this.owner;
        LifecycleHolder lifecycle = host.lifecycle;
        // Any later lifecycle stage is rejected through SwitchableListener.fail, and nothing is
        // registered.
        if (lifecycle.currentState != LifecycleStage.INITIALIZED) {
            SwitchableListener.fail("Restarter must be created only during owner's initialization stage");
            return;
        }
        lifecycle.addObserver(new Recreator(host));
        StateOwner stateOwner = (StateOwner) this.registry;
        if (stateOwner.attached) {
            SwitchableListener.fail("SavedStateRegistry was already attached.");
            return;
        }
        // A second attach of the same StateOwner is refused; otherwise an AttachObserver is added
        // after the Recreator and both attached flags are set.
        lifecycle.addObserver(new AttachObserver(stateOwner));
        stateOwner.attached = true;
        this.attached = true;
    }

    public SavedStateRestarter(androidx.activity.ComponentActivity activity) {
        this.registry = new StateOwner();
        this.owner = activity;
    }
}
