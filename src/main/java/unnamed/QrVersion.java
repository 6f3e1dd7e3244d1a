/*
 * Holds a fixed table of 30 symbol versions, each with matrix and data-region dimensions and an
 * EcBlockSet. Each version derives its total codeword count from its blocks once, at construction.
 * toString gives only the version number.
 */
package unnamed;

public final class QrVersion {
    public final int dataRegionHeight;
    public final int dataRegionWidth;
    public final EcBlockSet ecBlocks;

    /**
     * Versions 1 to 24 have equal matrix width and height, and 25 to 30 have differing ones. Only
     * version 24 is built from two EcBlock groups instead of one block.
     */
    public static final QrVersion[] VERSIONS = {new QrVersion(1, 10, 10, 8, 8, new EcBlockSet(5, new EcBlock(1, 3, 3))), new QrVersion(2, 12, 12, 10, 10, new EcBlockSet(7, new EcBlock(1, 5, 3))), new QrVersion(3, 14, 14, 12, 12, new EcBlockSet(10, new EcBlock(1, 8, 3))), new QrVersion(4, 16, 16, 14, 14, new EcBlockSet(12, new EcBlock(1, 12, 3))), new QrVersion(5, 18, 18, 16, 16, new EcBlockSet(14, new EcBlock(1, 18, 3))), new QrVersion(6, 20, 20, 18, 18, new EcBlockSet(18, new EcBlock(1, 22, 3))), new QrVersion(7, 22, 22, 20, 20, new EcBlockSet(20, new EcBlock(1, 30, 3))), new QrVersion(8, 24, 24, 22, 22, new EcBlockSet(24, new EcBlock(1, 36, 3))), new QrVersion(9, 26, 26, 24, 24, new EcBlockSet(28, new EcBlock(1, 44, 3))), new QrVersion(10, 32, 32, 14, 14, new EcBlockSet(36, new EcBlock(1, 62, 3))), new QrVersion(11, 36, 36, 16, 16, new EcBlockSet(42, new EcBlock(1, 86, 3))), new QrVersion(12, 40, 40, 18, 18, new EcBlockSet(48, new EcBlock(1, 114, 3))), new QrVersion(13, 44, 44, 20, 20, new EcBlockSet(56, new EcBlock(1, 144, 3))), new QrVersion(14, 48, 48, 22, 22, new EcBlockSet(68, new EcBlock(1, 174, 3))), new QrVersion(15, 52, 52, 24, 24, new EcBlockSet(42, new EcBlock(2, 102, 3))), new QrVersion(16, 64, 64, 14, 14, new EcBlockSet(56, new EcBlock(2, 140, 3))), new QrVersion(17, 72, 72, 16, 16, new EcBlockSet(36, new EcBlock(4, 92, 3))), new QrVersion(18, 80, 80, 18, 18, new EcBlockSet(48, new EcBlock(4, 114, 3))), new QrVersion(19, 88, 88, 20, 20, new EcBlockSet(56, new EcBlock(4, 144, 3))), new QrVersion(20, 96, 96, 22, 22, new EcBlockSet(68, new EcBlock(4, 174, 3))), new QrVersion(21, 104, 104, 24, 24, new EcBlockSet(56, new EcBlock(6, 136, 3))), new QrVersion(22, 120, 120, 18, 18, new EcBlockSet(68, new EcBlock(6, 175, 3))), new QrVersion(23, 132, 132, 20, 20, new EcBlockSet(62, new EcBlock(8, 163, 3))), new QrVersion(24, 144, 144, 22, 22, new EcBlockSet(62, new EcBlock(8, 156, 3), new EcBlock(2, 155, 3))), new QrVersion(25, 8, 18, 6, 16, new EcBlockSet(7, new EcBlock(1, 5, 3))), new QrVersion(26, 8, 32, 6, 14, new EcBlockSet(11, new EcBlock(1, 10, 3))), new QrVersion(27, 12, 26, 10, 24, new EcBlockSet(14, new EcBlock(1, 16, 3))), new QrVersion(28, 12, 36, 10, 16, new EcBlockSet(18, new EcBlock(1, 22, 3))), new QrVersion(29, 16, 36, 14, 16, new EcBlockSet(24, new EcBlock(1, 32, 3))), new QrVersion(30, 16, 48, 14, 22, new EcBlockSet(28, new EcBlock(1, 49, 3)))};
    public final int matrixHeight;
    public final int matrixWidth;
    /**
     * Sum over all blocks of data plus error-correction codewords, times each block's count; fixed
     * after construction.
     */
    public final int totalCodewords;
    public final int versionNumber;

    public QrVersion(int versionNumber, int matrixWidth, int matrixHeight, int dataRegionWidth, int dataRegionHeight, EcBlockSet ecBlockSet) {
        this.versionNumber = versionNumber;
        this.matrixWidth = matrixWidth;
        this.matrixHeight = matrixHeight;
        this.dataRegionWidth = dataRegionWidth;
        this.dataRegionHeight = dataRegionHeight;
        this.ecBlocks = ecBlockSet;
        int ecCodewords = ecBlockSet.ecCodewords;
        int total = 0;
        // The set's single ecCodewords value is added to each block's dataCodewords before
        // multiplying by count. Example: with ecCodewords 5 and one block of count 1 and
        // dataCodewords 3, the total is (3 + 5) * 1 = 8; blocks of count 2 with 4 data codewords
        // and count 4 with 6 give (4 + 5) * 2 + (6 + 5) * 4 = 62.
        for (EcBlock ecBlock : (EcBlock[]) ecBlockSet.blocks) {
            total += (ecBlock.dataCodewords + ecCodewords) * ecBlock.count;
        }
        this.totalCodewords = total;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.versionNumber);
    }
}
