package app.nav.args

import android.os.Bundle
import kotlin.jvm.internal.Lambda

class MissingArgPredicate(val args: Bundle) : Lambda<Boolean>(1), (String) -> Boolean {
    override fun invoke(argName: String): Boolean {
        // True for names the bundle lacks, so it selects missing arguments.
        return java.lang.Boolean.valueOf(!this.args.containsKey(argName))
    }
}
