package app.calvevo

import app.connect.toJson
import app.navigation.AppNavigator

class SendJsonAction(
    private val navigator: AppNavigator,
    private val lines: MutableList<String>,
    private val name: String
) : () -> Unit {
    override fun invoke() {
        val json = lines.toJson()
        // An empty name is sent as the literal "empty", so that argument is never an empty
        // string.
        navigator.navToCalveVo(json, name.ifEmpty { "empty" }, isSpicy = false)
    }
}
