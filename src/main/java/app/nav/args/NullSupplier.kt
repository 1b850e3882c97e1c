package app.nav.args

import androidx.navigation.NavDeepLink as h_2
import kotlin.jvm.internal.Lambda

class NullSupplier(val entry: h_2) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        // Always yields null; the entry is held but never read.
        return null
    }
}
