/*
 * A group of count error-correction blocks of a Data Matrix version, each with dataCodewords data
 * codewords. QrVersion's table gives a third value, 3 for every group, that nothing reads.
 */
package unnamed;

public final class EcBlock {
    public final int count;
    public final int dataCodewords;

    public EcBlock(int count, int dataCodewords, int unused) {
        this.count = count;
        this.dataCodewords = dataCodewords;
    }
}
