/*
 * Thrown when barcode data is missing or has the wrong size; one shared instance.
 */
package unnamed;

public final class DataException extends Exception {
    public static final DataException INVALID = new DataException();

    private DataException() {
        // Shared, so it keeps no stack trace of where it was first made.
        super(null, null, false, false);
    }
}
