/*
 * Base of the GS1 elements that carry a GTIN and a weight: appendPadded reads the weight, lets the
 * subclass put its AI (appendSuffix) and adjust the value (normalize), then appends it as six
 * digits.
 */
package unnamed;

public abstract class DataElement extends Gtin14Encoder {

    public DataElement(Table table) {
        super(table);
    }

    public final void appendPadded(StringBuilder buffer, int pos, int bits) {
        int raw = Modulo.readNumber(pos, bits, table);
        appendSuffix(buffer, raw);
        int weight = normalize(raw);
        // Zeros in front up to six digits: 2345 is appended as 002345.
        for (int divisor = 100000; divisor > 1; divisor /= 10) {
            if (weight / divisor == 0) {
                buffer.append('0');
            }
        }
        buffer.append(weight);
    }

    public abstract void appendSuffix(StringBuilder buffer, int weight);

    public abstract int normalize(int weight);
}
