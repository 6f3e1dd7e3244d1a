/*
 * Factory of a LazyValue. Kind 3, the only kind in use, makes the StateMap of saved-state entries
 * for its owner activity.
 */
package unnamed;

public final class DelegateFactory implements Action {
    public final int kind;
    public final Object owner;

    public DelegateFactory(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return new StateMap();
    }
}
