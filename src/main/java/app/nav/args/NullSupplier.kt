/*
 * Ignores the deep link it holds and always yields null.
 */
package app.nav.args

import androidx.navigation.NavDeepLink

class NullSupplier(val entry: NavDeepLink) : () -> Any? {
    override fun invoke(): Any? {
        return null
    }
}
