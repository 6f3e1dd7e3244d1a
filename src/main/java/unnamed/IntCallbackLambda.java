/*
 * Default int callback that ignores the value, used until a real callback is set.
 */
package unnamed;

public final class IntCallbackLambda implements IntCallback {
    public final int kind;

    public IntCallbackLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onChanged(int value) {
    }
}
