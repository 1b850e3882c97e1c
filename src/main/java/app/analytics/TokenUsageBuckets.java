package app.analytics;

/** Token counts are logged as buckets, so the analytics keep a handful of values. */
public final class TokenUsageBuckets {
    /**
     * Boundaries overlap, but the first match wins, so 150 maps to "150" and 151 to "250".
     * Negative values and values over 5000 give "5000+".
     */
    public static final String y(int i) {
        return i >= 0 && i < 151 ? "150"
                : 150 <= i && i < 251 ? "250"
                : 250 <= i && i < 351 ? "350"
                : 350 <= i && i < 501 ? "500"
                : 500 <= i && i < 751 ? "750"
                : 750 <= i && i < 1001 ? "1000"
                : 1000 <= i && i < 1501 ? "1500"
                : 1500 <= i && i < 2001 ? "2000"
                : 2000 <= i && i < 2501 ? "2500"
                : 2500 <= i && i < 3001 ? "3000"
                : 3000 <= i && i < 3501 ? "3500"
                : 3500 <= i && i < 4001 ? "4000"
                : 4000 <= i && i < 4501 ? "4500" : 4500 <= i && i < 5001 ? "5000" : "5000+";
    }
}
