/*
 * Types the manual lines route's msg argument as a plain string.
 */
package app.navigation.routes

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val MsgArg: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
