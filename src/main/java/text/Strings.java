package text;

import java.util.ArrayList;
import java.util.List;

/** String helpers; white space is what Character.isWhitespace says it is. */
public final class Strings {
    private Strings() {
    }

    public static boolean isBlank(CharSequence text) {
        // Null text throws NullPointerException from trim. All-white-space text counts as blank.
        return trim(text).isEmpty();
    }

    /**
     * Unlike String.trim, which cuts every char up to U+0020, this cuts only what
     * Character.isWhitespace accepts. All-white-space text gives "".
     */
    public static String trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end).toString();
    }

    /** Splits at every delimiter, keeping empty parts: "a..b" gives "a", "", "b". */
    public static List<String> split(CharSequence text, char[] delimiters) {
        List<String> parts = new ArrayList<>();
        // The delimiters become a string so that indexOf can test membership.
        String delimiterSet = new String(delimiters);
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (delimiterSet.indexOf(text.charAt(i)) >= 0) {
                // A delimiter at the start or end gives an empty first or last part. Empty text
                // gives one empty part.
                parts.add(text.subSequence(start, i).toString());
                start = i + 1;
            }
        }
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }
}
