/*
 * Reports a broken precondition of the saved-state helpers.
 */
package unnamed;

public final class SwitchableListener {

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
