/*
 * Contract for per-window back handling: one call clears a back-invoked hook on a Window, and the
 * other installs one using two system bar styles, a view and two dark flags.
 */
package app.backnav

import androidx.activity.SystemBarStyle as BarStyle

import android.view.View
import android.view.Window

interface WindowBackCallbackHandler {
    fun clearOnBackInvoked(window: Window)

    fun installOnBackInvoked(
        primaryStyle: BarStyle,
        secondaryStyle: BarStyle,
        window: Window,
        view: View,
        primaryDark: Boolean,
        secondaryDark: Boolean,
    )
}
