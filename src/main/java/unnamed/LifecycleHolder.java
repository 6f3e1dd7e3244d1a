/*
 * Lifecycle of a ComponentActivity: the stage it is in, moved by the activity's onCreate, onStart,
 * onStop and onDestroy, and the observers added to it, in the order they were added.
 */
package unnamed;

import java.util.ArrayList;

public final class LifecycleHolder {
    public LifecycleStage currentState = LifecycleStage.INITIALIZED;
    public final ArrayList observers = new ArrayList();

    public final void addObserver(Object observer) {
        observers.add(observer);
    }
}
