/*
 * Unchecked exception with no-arg, message and cause constructors.
 */
package unnamed;

public final class ScanException extends RuntimeException {

	public ScanException() {
	}

	public ScanException(String message) {
		super(message);
	}

	public ScanException(Throwable cause) {
		super(cause);
	}
}
