/*
 * Types the instant message route's historyId argument as an integer.
 */
package app.navigation.routes

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val InstantHistoryIdArg: NavArgumentBuilder.() -> Unit = {
    type = NavType.IntType
}
