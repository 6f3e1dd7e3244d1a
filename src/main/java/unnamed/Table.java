/*
 * The data bits of a GS1 DataBar expanded symbol, as a zxing BitArray, and how many there are.
 */
package unnamed;

import com.google.zxing.common.BitArray;

public final class Table {
    public final BitArray bits;
    public final int length;

    public Table(BitArray bits) {
        this.bits = bits;
        this.length = bits.getSize();
    }
}
