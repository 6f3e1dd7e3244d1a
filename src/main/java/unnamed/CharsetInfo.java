package unnamed;

import java.nio.charset.Charset;

// statische untersuchung deiner zeiche art
public abstract class CharsetInfo {

	

	
	public static final String DEFAULT_CHARSET = Charset.defaultCharset().name();

	/**
	 * True for SJIS and also for EUC_JP, compared case-insensitively against the default charset
	 * read once at class load.
	 */
	public static final boolean IS_SHIFT_JIS = "SJIS".equalsIgnoreCase(DEFAULT_CHARSET) || "EUC_JP".equalsIgnoreCase(DEFAULT_CHARSET);
	
   
}
