/*
 * One finger on a pad view: the region (GamepadView) or button (PadView) it holds, where it is
 * now, and where it went down.
 */
package unnamed;

public final class PointerState {
    public final TouchRegion region;
    public final PadButton button;
    public float x;
    public float y;
    public final float startX;
    public final float startY;

    public PointerState(TouchRegion region, float x, float y, float startX, float startY) {
        this.region = region;
        this.button = null;
        this.x = x;
        this.y = y;
        this.startX = startX;
        this.startY = startY;
    }

    public PointerState(PadButton button, float x, float y) {
        this.region = null;
        this.button = button;
        this.x = x;
        this.y = y;
        this.startX = x;
        this.startY = y;
    }
}
