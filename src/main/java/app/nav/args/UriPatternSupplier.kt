package app.nav.args

import androidx.navigation.NavDeepLink as h_2
import java.util.regex.Pattern
import kotlin.jvm.internal.Lambda

class UriPatternSupplier(val entry: h_2) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val uriPattern = this.entry.uriPattern
        // Compiled case-insensitively (flag 2); a null pattern gives null.
        return if (uriPattern != null) `Pattern`.compile(uriPattern, 2) else null
    }
}
