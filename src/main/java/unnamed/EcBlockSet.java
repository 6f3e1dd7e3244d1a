/*
 * The error-correction layout of a Data Matrix version: ecCodewords error-correction codewords in
 * every block, and the block groups.
 */
package unnamed;

public final class EcBlockSet {
    public final int ecCodewords;
    public final EcBlock[] blocks;

    public EcBlockSet(int ecCodewords, EcBlock... blocks) {
        this.ecCodewords = ecCodewords;
        this.blocks = blocks;
    }
}
