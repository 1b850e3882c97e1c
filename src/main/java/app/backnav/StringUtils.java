/*
 * Small string helpers: concat3 joins three strings, turning null into "null", and appendIntChar
 * appends to the caller's builder and returns its whole contents.
 */
package app.backnav;

public final class StringUtils {
   public static String concat3(String first, String second, String third) {
      StringBuilder builder = new StringBuilder(String.valueOf(first));
      builder.append(second);
      builder.append(third);
      return builder.toString();
   }

   public static String appendIntChar(StringBuilder builder, int value, char suffix) {
      builder.append(value);
      builder.append(suffix);
      return builder.toString();
   }
}
