package unnamed;

/**
 * Appends a GTIN-14 field: the prefix "(01)", the digit '9', twelve digits from the table lookup,
 * then a check digit.
 */
abstract public class Gtin14Encoder extends Encoder {

	public Gtin14Encoder(Table table) {
		super(table);
		
	}
	
	public final void appendGtin(StringBuilder sb, int val) {
		
        sb.append("(01)");
        int sbStart = sb.length();
        sb.append('9');
  
        appendCheckDigit(sb, val, sbStart);
   }
 
	// generiert eine PrüfZIFFER
   public final void appendCheckDigit(StringBuilder sb, int val, int sbStart) {
       for (int i = 0; i < 4; i++) {
           // Each value is left-padded with zeros to three digits, assuming it lies from 0 to 999,
           // so the four values add up to twelve digits.
           int out = Modulo.readNumber((i * 10) + val, 10, modulo.table);
           if (out/100 == 0) {
               sb.append('0');
           }
           if (out/10 == 0) {
               sb.append('0');
           }
           sb.append(out);
       }

       int check = 0;
       for (int i = 0; i < 13; i++) {
           int chr = sb.charAt(i + sbStart) - '0';
           // Even positions, counted from the '9' at sbStart, weigh 3; e.g. a sum of 47 gives 10 -
           // 7 = 3, and a sum ending in 0 gives 10, which is appended as 0.
           if ((i & 0x01) == 0) {
               chr *= 3;
           }
           check += chr;
       }

       check = 10 - (check % 10);

       sb.append(check == 10 ? 0 : check);

   } 


	
}
