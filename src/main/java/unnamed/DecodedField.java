/*
 * Text of a general-purpose field read by Modulo.readSuffix.
 */
package unnamed;

public final class DecodedField {
    public final String value;

    public DecodedField(String value) {
        this.value = value;
    }
}
