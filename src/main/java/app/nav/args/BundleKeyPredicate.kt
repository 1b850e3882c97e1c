package app.nav.args

import android.os.Bundle
import kotlin.jvm.internal.Lambda

class BundleKeyPredicate(val args: Bundle) : Lambda<Boolean>(1), (String) -> Boolean {
    override fun invoke(key: String): Boolean {
        // True for keys the bundle lacks; same test as MissingArgPredicate.
        return java.lang.Boolean.valueOf(!this.args.containsKey(key))
    }
}
