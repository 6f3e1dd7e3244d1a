/*
 * Produces bracketed element text in one of three layouts chosen by mode, combining digits from
 * the table with numbers and a trailing part read through modulo. Modes 0 and 1 require a table
 * length of at least 48 and differ in their prefix and in mode 1's extra zero-padded number; other
 * modes build a prefixed number with a check digit and hand it to modulo.finish.
 */
package unnamed;

public final class GS1ElementBuilder extends Gtin14Encoder {
	public final int mode;

	public GS1ElementBuilder(Table table, int mode) {
		super(table);
		this.mode = mode;
	}

	@Override
	public final String readContent() throws DataException, DecodeFailure {
		StringBuilder buffer;
		switch (mode) {
			case 0:
				if (table.length < 48) {
					throw DataException.INVALID;
				}
				buffer = new StringBuilder();
				appendGtin(buffer, 8);

				int applicationIndicator = Modulo.readNumber(48, 2, modulo.table);
				buffer.append("(392")
					.append(applicationIndicator)
					.append(')');
				buffer.append(modulo.readSuffix(null, 50).value);
				return buffer.toString();
			case 1:
				if (table.length < 48) {
					throw DataException.INVALID;
				}
				buffer = new StringBuilder();
				appendGtin(buffer, 8);

				applicationIndicator = Modulo.readNumber(48, 2, modulo.table);
				buffer.append("(393")
					.append(applicationIndicator)
					.append(')');
				int currencyCode = Modulo.readNumber(50, 10, modulo.table);
				// Pads to at least three digits: 7 becomes "007" and 42 becomes "042"; values of
				// 100 or more are appended as is.
				if (currencyCode / 100 == 0) {
					buffer.append('0');
				}
				if (currencyCode / 10 == 0) {
					buffer.append('0');
				}
				buffer.append(currencyCode).append(modulo.readSuffix(null, 60).value);
				return buffer.toString();
			default:
				buffer = new StringBuilder();
				buffer.append("(01)");
				int checkIndex = buffer.length();
				int locationNumber = Modulo.readNumber(4, 4, modulo.table);
				buffer.append(locationNumber);
				appendCheckDigit(buffer, 8, checkIndex);
				return modulo.finish(buffer, 48);
		}
	}
}
