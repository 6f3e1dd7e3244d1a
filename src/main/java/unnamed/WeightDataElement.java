/*
 * Builds text from a table of exactly 60 entries and pairs a bracketed suffix with a value
 * normalization that follows the same mode and threshold.
 */
package unnamed;

public final class WeightDataElement extends DataElement {
	public final int mode;

	public WeightDataElement(Table table, int mode) {
		super(table);
		this.mode = mode;
	}

	@Override
	public final String readContent() throws DataException {
		// Any other length fails before any text is built.
		if (table.length != 60) {
			throw DataException.INVALID;
		}
		StringBuilder buffer = new StringBuilder();
		appendGtin(buffer, 5);
		appendPadded(buffer, 45, 15);
		return buffer.toString();
	}

	@Override
	public final void appendSuffix(StringBuilder buffer, int pct) {
		switch (mode) {
			case 0:
				// Mode 0 always uses this one suffix, and normalize leaves the value untouched in
				// that mode.
				buffer.append("(3103)");
				break;
			default:
				if (pct < 10000) {
					buffer.append("(3202)");
				} else {
					buffer.append("(3203)");
				}
				break;
		}
	}

	@Override
	public final int normalize(int pct) {
		switch (mode) {
			case 0:
				return pct;
			default:
				// Same 10000 threshold as appendSuffix: 12345 takes "(3203)" and becomes 2345,
				// while 9999 keeps "(3202)" and stays 9999.
				if (pct < 10000) {
					return pct;
				}
				return pct - 10000;
		}
	}
}
