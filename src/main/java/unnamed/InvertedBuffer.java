/*
 * Decorates an n7 so that rows, whole arrays and d() results all come back inverted, while c()
 * passes through unchanged.
 */
package unnamed;

/**
 * Wraps another source and inverts every byte value it returns (255 - value).
 */
public final class InvertedBuffer extends n7 {

	public final n7 delegate;

	public InvertedBuffer(n7 delegate) {
		super(delegate.a, delegate.b);
		this.delegate = delegate;
	}

	@Override
	public byte[] b(int y, byte[] row) {
		row = delegate.b(y, row);
		// Inverts in place in the returned row, touching only its first a bytes; 0 becomes 255 and
		// 200 becomes 55.
		for (int i = 0; i < a; i++) {
			row[i] = (byte) (255 - (row[i] & 0xFF));
		}
		return row;
	}

	@Override
	public byte[] a() {
		byte[] matrix = delegate.a();
		int length = a * b;
		byte[] invertedMatrix = new byte[length];
		for (int i = 0; i < length; i++) {
			invertedMatrix[i] = (byte) (255 - (matrix[i] & 0xFF));
		}
		return invertedMatrix;
	}

	@Override
	public boolean c() {
		return delegate.c();
	}

	@Override
	public n7 d() {
		return new InvertedBuffer(delegate.d());
	}
}
