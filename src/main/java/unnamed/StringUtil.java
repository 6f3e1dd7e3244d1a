/*
 * Replaces every occurrence of one text in another.
 */
package unnamed;

public final class StringUtil {
    private StringUtil() {
    }

    public static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }
}
