/*
 * A NavHostController built from a context; it adds no members.
 */
package app.nav.args

import android.content.Context
import androidx.navigation.NavHostController

class ContextNavController(context: Context) : NavHostController(
    context
)
