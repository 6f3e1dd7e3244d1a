/*
 * Lifecycle observer that ties a StateOwner to an activity's lifecycle; added after the Recreator.
 */
package unnamed;

public final class AttachObserver {
    public final StateOwner owner;

    public AttachObserver(StateOwner owner) {
        this.owner = owner;
    }
}
