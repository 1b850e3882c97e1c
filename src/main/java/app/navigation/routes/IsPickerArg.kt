/*
 * Types the pickup route's isPicker argument as a boolean.
 */
package app.navigation.routes

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val IsPickerArg: NavArgumentBuilder.() -> Unit = {
    type = NavType.BoolType
}
