/*
 * Types the instant message route's instantName argument as a plain string.
 */
package app.navigation.routes

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val InstantArgName: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
