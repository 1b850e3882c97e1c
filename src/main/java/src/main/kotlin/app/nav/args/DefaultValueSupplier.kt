package app.nav.args

import androidx.navigation.h_2
import kotlin.jvm.internal.Lambda

class DefaultValueSupplier(val entry: h_2) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val `defaultArguments$delegate` = this.entry.j
        // A null pair gives null; otherwise only its second element is returned, as a String.
        val defaultArguments = `defaultArguments$delegate`.value as Pair<*, *>?
        return if (defaultArguments != null) defaultArguments.second as String? else null
    }
}
