/*
 * Types the pickup route's uriImage argument as a plain string.
 */
package app.navigation.routes

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val UriImageArg: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
