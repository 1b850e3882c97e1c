/*
 * Reads the raw event_adjust JSON resource into a map from event names to Adjust tokens when the
 * loader is constructed.
 */
package app.ads

import app.base.BaseApplication
import app.connect.logException
import com.google.gson.Gson
import com.dalriria.rizzai.R
import java.util.HashMap

/**
 * Loads event configurations from raw resources.
 */
class EventConfigLoader {
    var eventTokens: HashMap<String, String> = hashMapOf()
        private set

    init {
        try {
            BaseApplication.instance.resources.openRawResource(R.raw.event_adjust).bufferedReader().use {
                eventTokens = Gson().fromJson(it, StringMapTypeToken().type)
            }
        } catch (e: Exception) {
            // On any read or parse failure the error is logged and the map keeps its empty
            // starting value.
            logException(Exception("Adjust: ${e.message}"))
        }
    }
}
