/*
 * Turns a token count into the upper end of its range as a string label.
 */
package app.analytics;

/** Token counts are logged as buckets, so the analytics keep a handful of values. */
public final class TokenUsageBuckets {
    public static final String bucket(int tokens) {
        // Each upper end is inclusive: 150 gives "150" and 151 gives "250". The lower checks
        // overlap the previous range, so the first matching branch wins. Counts above 5000 give
        // "5000+".
        return tokens >= 0 && tokens < 151 ? "150"
                : 150 <= tokens && tokens < 251 ? "250"
                : 250 <= tokens && tokens < 351 ? "350"
                : 350 <= tokens && tokens < 501 ? "500"
                : 500 <= tokens && tokens < 751 ? "750"
                : 750 <= tokens && tokens < 1001 ? "1000"
                : 1000 <= tokens && tokens < 1501 ? "1500"
                : 1500 <= tokens && tokens < 2001 ? "2000"
                : 2000 <= tokens && tokens < 2501 ? "2500"
                : 2500 <= tokens && tokens < 3001 ? "3000"
                : 3000 <= tokens && tokens < 3501 ? "3500"
                : 3500 <= tokens && tokens < 4001 ? "4000"
                : 4000 <= tokens && tokens < 4501 ? "4500" : 4500 <= tokens && tokens < 5001 ? "5000" : "5000+";
    }
}
