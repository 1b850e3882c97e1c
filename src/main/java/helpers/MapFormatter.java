/*
 * Appends a map's string form and one separator, then returns everything the builder holds.
 */
package helpers;

import java.util.Map;

public final class MapFormatter {
    public static String appendMap(StringBuilder builder, Map map, char separator) {
        builder.append(map);
        builder.append(separator);
        return builder.toString();
    }
}
