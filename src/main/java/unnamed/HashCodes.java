/*
 * Folds one more value into a running hash.
 */
package unnamed;

public final class HashCodes {
    private HashCodes() {
    }

    public static int combine(int value, int hash, int multiplier) {
        return (hash + value) * multiplier;
    }
}
