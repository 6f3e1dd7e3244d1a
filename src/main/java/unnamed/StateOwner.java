/*
 * Saved-state registry of one activity; attached once it is tied to the activity's lifecycle.
 */
package unnamed;

public final class StateOwner {
    public boolean attached;
}
