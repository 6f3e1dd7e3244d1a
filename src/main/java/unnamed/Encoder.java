/*
 * Base of the GS1 DataBar expanded element readers: the data bits, a Modulo over them, and the
 * element text read from them.
 */
package unnamed;

public abstract class Encoder {
    public final Table table;
    public final Modulo modulo;

    public Encoder(Table table) {
        this.table = table;
        this.modulo = new Modulo(table);
    }

    public abstract String readContent() throws DataException, DecodeFailure;
}
