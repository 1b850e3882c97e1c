package app.nav.args

import android.content.Context
import androidx.navigation.NavHostController as e_2

/**
 * Adds nothing; it only forwards the context to the superclass constructor.
 */
class ContextNavController(context: Context) : e_2(
    context
)
