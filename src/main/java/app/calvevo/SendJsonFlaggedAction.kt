package app.calvevo

import app.connect.toJson
import app.navigation.AppNavigator

class SendJsonFlaggedAction(
    private val navigator: AppNavigator,
    private val lines: MutableList<String>,
    private val elneVio: String
) : () -> Unit {
    override fun invoke() {
        val json = lines.toJson()
        // Same navigation as SendJsonAction, but isFlaggedEnable is true. An empty elneVio
        // still becomes "empty".
        navigator.navToCalveVo(json, elneVio.ifEmpty { "empty" }, showFavourite = true)
    }
}
