/*
 * Yields true when the deep link's pattern has a query part, such as "?id={id}", and false when
 * there is no pattern.
 */
package app.nav.args

import android.net.Uri
import androidx.navigation.NavDeepLink

class HasQuerySupplier(val entry: NavDeepLink) : () -> Any? {
    override fun invoke(): Any? {
        val serializedRoute = this.entry.uriPattern
        return if (serializedRoute != null) Uri.parse(serializedRoute).getQuery() != null else false
    }
}
