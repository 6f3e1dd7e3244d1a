/*
 * Hit-test order of the gamepad's touch regions: buttons come before pad and stick, so a button
 * wins where they overlap.
 */
package unnamed;

import java.util.Comparator;

public final class ButtonOrder implements Comparator {
    public final int kind;

    public ButtonOrder(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return rank((TouchRegion) a) - rank((TouchRegion) b);
    }

    private static int rank(TouchRegion region) {
        return region.kind == RegionKind.BUTTON ? 0 : 1;
    }
}
