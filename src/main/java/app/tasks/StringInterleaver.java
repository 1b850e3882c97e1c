package app.tasks;

import app.ads.AdEventHandler;

import support.SharedHelper;

/**
 * Utility to interleave arbitrary strings.
 *
 */
public final class StringInterleaver {
    public final TaskQueue delegate;

    public StringInterleaver(TaskQueue delegate) {
        this.delegate = delegate;
    }

    /**
     * Interleaves two strings together char-by-char.
     * Note: The first string must be as long as the second one or exactly one char longer.
     * @param v1 Input string
     * @param v2 Input string
     * @return Interleaved string.
     */
    public static String interleave(String v1, String v2) {
        int diff = v1.length() - v2.length();
        if (diff < 0 || diff > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb = new StringBuilder(v1.length() + v2.length());
        for (int i = 0; i < v1.length(); i++) {
            sb.append(v1.charAt(i));
            if (v2.length() > i) {
                sb.append(v2.charAt(i));
            }
        }
        return sb.toString();
    }

    public static final SharedHelper sharedHelper = new SharedHelper();
    public static final String blankKey = interleave("", "");
    public static final String blankValue = interleave("", "");

    public static final AdEventHandler pool = new AdEventHandler(4);

}
