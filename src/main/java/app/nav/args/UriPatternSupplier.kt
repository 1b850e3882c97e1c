/*
 * Each call compiles a fresh regex from the deep link's URI pattern, with nothing cached.
 */
package app.nav.args

import androidx.navigation.NavDeepLink
import java.util.regex.Pattern

class UriPatternSupplier(val entry: NavDeepLink) : () -> Any? {
    override fun invoke(): Any? {
        // An invalid pattern makes Pattern.compile throw PatternSyntaxException to the caller.
        val uriPattern = this.entry.uriPattern
        // Compiled case-insensitively; a null pattern gives null.
        return if (uriPattern != null) Pattern.compile(uriPattern, Pattern.CASE_INSENSITIVE) else null
    }
}
