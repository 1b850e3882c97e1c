package helpers;

import com.applovin.impl.oc_2;

import java.util.HashMap;

public final class StringHelper {
    /**
     * Returns the whole builder contents, not only the appended part, and the builder keeps the
     * additions.
     */
    public static String appendFloat(StringBuilder builder, float value, char separator) {
        builder.append(value);
        builder.append(separator);
        return builder.toString();
    }
    /**
     * Returns a raw map with one entry; HashMap accepts a null key or value.
     */
    public static HashMap pairToMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
    public static void reportMessage(String message, String suffix, String tag) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(suffix);
        oc_2.d(tag, sb.toString());
    }
}
