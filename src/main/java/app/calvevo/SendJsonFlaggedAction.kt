package app.calvevo

import app.connect.toJson
import app.navigation.AppNavigator

class SendJsonFlaggedAction(
    private val navigator: AppNavigator,
    private val lines: MutableList<String>,
    private val name: String
) : () -> Unit {
    override fun invoke() {
        val json = lines.toJson()
        // Same navigation as SendJsonAction, but isSpicy is true. An empty name
        // still becomes "empty".
        navigator.navToCalveVo(json, name.ifEmpty { "empty" }, isSpicy = true)
    }
}
