/*
 * Stand-in for AndroidX's androidx.savedstate.Recreator: the observer that a SavedStateRestarter
 * adds first to its activity's lifecycle; it keeps the activity it was made for.
 */
package androidx.savedstate;

import androidx.activity.ComponentActivity;

public final class Recreator {
    public final ComponentActivity owner;

    public Recreator(ComponentActivity owner) {
        this.owner = owner;
    }
}
