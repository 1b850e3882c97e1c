/*
 * Immutable snapshot of login, loading and optional error for the main screen.
 */
package app.ui.main

data class MainUIState(
    val logged: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null
)
