/*
 * Thrown when barcode data cannot be decoded as it stands; one shared instance.
 */
package unnamed;

public final class DecodeFailure extends Exception {
    public static final DecodeFailure INSTANCE = new DecodeFailure();

    private DecodeFailure() {
        // Shared, so it keeps no stack trace of where it was first made.
        super(null, null, false, false);
    }
}
