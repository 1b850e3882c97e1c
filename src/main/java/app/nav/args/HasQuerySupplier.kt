package app.nav.args

import android.net.Uri
import androidx.navigation.NavDeepLink as h_2
import kotlin.jvm.internal.Lambda

class HasQuerySupplier(val entry: h_2) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val `serializedRoute$delegate` = this.entry.uriPattern
        // A null serialized route counts as having no query; otherwise true only when the parsed
        // URI has a query part.
        val serializedRoute = `serializedRoute$delegate` as String?
        return java.lang.Boolean.valueOf(
            if (serializedRoute != null) Uri.parse(serializedRoute).getQuery() != null else false
        )
    }
}
