package app.nav.args

import androidx.navigation.h_2
import java.util.regex.Pattern
import kotlin.jvm.internal.Lambda

class RoutePatternSupplier(val entry: h_2) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val `route$delegate` = this.entry.l
        val route = `route$delegate`.value as String?
        return if (route != null) {
            `Pattern`.compile(route, 2)
        } else {
            null
        }
    }
}
