/*
 * Reads numbers and general-purpose fields of GS1 DataBar expanded data from a Table. The fields
 * are decoded by zxing's expanded-data decoders: the bits from a position on are handed to them
 * behind a header that picks the decoder.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.expanded.decoders.AbstractExpandedDecoder;

public final class Modulo {
    public final Table table;

    public Modulo(Table table) {
        this.table = table;
    }

    /**
     * The number in the bits bits from pos, most significant first: bits 1, 0, 1 read as 5.
     */
    public static int readNumber(int pos, int bits, Table table) {
        int value = 0;
        for (int i = 0; i < bits; i++) {
            if (table.bits.get(pos + i)) {
                value |= 1 << (bits - i - 1);
            }
        }
        return value;
    }

    /**
     * One general-purpose field from pos, up to the first FNC1 or the end, after remaining (the
     * digit left over from an earlier field, or null).
     */
    public DecodedField readSuffix(String remaining, int pos) throws DataException, DecodeFailure {
        // Bits 1 to 5 set to 01100 make the head that of an AI 392x symbol; with its GTIN and AI
        // digit left zero, zxing reads one field and puts "(01)90000000000003(3920)" before it.
        BitArray bits = headed(50, pos);
        bits.set(2);
        bits.set(3);
        String text = decode(bits).substring(24);
        return new DecodedField(remaining == null ? text : remaining + text);
    }

    /**
     * Appends all fields from pos, each as (AI) and its data, and returns the whole text.
     */
    public String finish(StringBuilder buffer, int pos) throws DataException, DecodeFailure {
        // A head of five zero bits selects zxing's decoder of general-purpose data alone.
        return buffer.append(decode(headed(5, pos))).toString();
    }

    // The bits of table from pos (none when pos is past the end), behind headSize zero bits.
    private BitArray headed(int headSize, int pos) {
        BitArray bits = new BitArray(headSize + Math.max(0, table.length - pos));
        for (int i = pos; i < table.length; i++) {
            if (table.bits.get(i)) {
                bits.set(headSize + i - pos);
            }
        }
        return bits;
    }

    private static String decode(BitArray bits) throws DataException, DecodeFailure {
        try {
            return AbstractExpandedDecoder.createDecoder(bits).parseInformation();
        } catch (NotFoundException e) {
            throw DataException.INVALID;
        } catch (FormatException e) {
            throw DecodeFailure.INSTANCE;
        }
    }
}
