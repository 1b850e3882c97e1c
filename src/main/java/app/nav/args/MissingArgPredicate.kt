/*
 * A predicate that is true for argument names the bundle lacks.
 */
package app.nav.args

import android.os.Bundle

class MissingArgPredicate(val args: Bundle) : (String) -> Boolean {
    override fun invoke(argName: String): Boolean {
        return !this.args.containsKey(argName)
    }
}
