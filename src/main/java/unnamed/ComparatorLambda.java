/*
 * Hit-test order of PadView's controls: plain buttons come before the D-pad and the leave tile,
 * so a button wins where their areas overlap; the sort is stable, so layout order decides the rest.
 */
package unnamed;

import java.util.Comparator;

public final class ComparatorLambda implements Comparator {
    public final int kind;

    public ComparatorLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        int a = ((PadButton) first).type == ButtonType.BUTTON ? 0 : 1;
        int b = ((PadButton) second).type == ButtonType.BUTTON ? 0 : 1;
        return Integer.compare(a, b);
    }
}
