/*
 * A predicate that is true for any key the bundle lacks.
 */
package app.nav.args

import android.os.Bundle

class BundleKeyPredicate(val args: Bundle) : (String) -> Boolean {
    override fun invoke(key: String): Boolean {
        return !this.args.containsKey(key)
    }
}
