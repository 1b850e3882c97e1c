/*
 * Types the instant message route's styleName argument as a plain string.
 */
package app.navigation.routes

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val StyleArgName: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
