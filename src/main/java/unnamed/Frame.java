/*
 * Size of the picture that a DisplayRegion lies in.
 */
package unnamed;

public final class Frame {
    public final int width;

    public Frame(int width) {
        this.width = width;
    }
}
