/*
 * Types the instant message route's toneName argument as a plain string.
 */
package app.navigation.routes

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val ToneArgName: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
