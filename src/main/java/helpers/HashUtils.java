/*
 * Hashes a long, adds a seed, then multiplies; int overflow wraps.
 */
package helpers;

public final class HashUtils {
    public static int hashLong(long value, int seed, int multiplier) {
        return (Long.hashCode(value) + seed) * multiplier;
    }
}
