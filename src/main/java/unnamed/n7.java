/*
 * Source of a picture's luminance, one byte a pixel: a pixels wide and b high. b(y, row) gives a
 * row, a() the whole picture row by row, c() whether d() is supported, and d() the picture turned
 * a quarter counter-clockwise.
 */
package unnamed;

public abstract class n7 {
    public final int a;
    public final int b;

    public n7(int a, int b) {
        this.a = a;
        this.b = b;
    }

    public abstract byte[] b(int y, byte[] row);

    public abstract byte[] a();

    public abstract boolean c();

    public abstract n7 d();
}
