/*
 * Text checks for names and TXT values: blankness, and numbers that come back null when the text
 * is not one.
 */
package unnamed;

public final class NameRecommender {
    private NameRecommender() {
    }

    public static boolean isBlank(String text) {
        return text.trim().isEmpty();
    }

    public static Long parseLong(String text) {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Integer parseInt(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
