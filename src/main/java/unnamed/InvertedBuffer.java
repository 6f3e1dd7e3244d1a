/*
 * Decorates a LuminanceSource so that rows, whole matrices and rotated sources all come back
 * inverted, while isRotateSupported passes through unchanged.
 */
package unnamed;

import com.google.zxing.LuminanceSource;

/**
 * Wraps another source and inverts every byte value it returns (255 - value).
 */
public final class InvertedBuffer extends LuminanceSource {

	public final LuminanceSource delegate;

	public InvertedBuffer(LuminanceSource delegate) {
		super(delegate.getWidth(), delegate.getHeight());
		this.delegate = delegate;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		row = delegate.getRow(y, row);
		// Inverts in place in the returned row, touching only its first width bytes; 0 becomes 255
		// and 200 becomes 55.
		for (int i = 0; i < getWidth(); i++) {
			row[i] = (byte) (255 - (row[i] & 0xFF));
		}
		return row;
	}

	@Override
	public byte[] getMatrix() {
		byte[] matrix = delegate.getMatrix();
		int length = getWidth() * getHeight();
		byte[] invertedMatrix = new byte[length];
		for (int i = 0; i < length; i++) {
			invertedMatrix[i] = (byte) (255 - (matrix[i] & 0xFF));
		}
		return invertedMatrix;
	}

	@Override
	public boolean isRotateSupported() {
		return delegate.isRotateSupported();
	}

	@Override
	public LuminanceSource rotateCounterClockwise() {
		return new InvertedBuffer(delegate.rotateCounterClockwise());
	}
}
