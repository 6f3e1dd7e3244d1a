/*
 * Default action that does nothing, used until a real callback is set.
 */
package unnamed;

public final class Noop implements Action {
    public final int kind;

    public Noop(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return UnitValue.INSTANCE;
    }
}
