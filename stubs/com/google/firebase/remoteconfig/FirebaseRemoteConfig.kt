// Stand-in for Firebase Remote Config (firebase-config is not served here): only the members the
// app calls. A fetch reads the JSON object in the file that the system property
// "firebase.remoteconfig.file" names (key -> value); with no such file the fetch fails, as it does
// offline, and the app keeps its defaults.
package com.google.firebase.remoteconfig

import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import java.io.File

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private var fetched: Map<String, String>? = null
    private var active: Map<String, String> = emptyMap()
    private val listeners = ArrayList<ConfigUpdateListener>()
    private var status = LAST_FETCH_STATUS_NO_FETCH_YET

    val info: FirebaseRemoteConfigInfo get() = FirebaseRemoteConfigInfo(status)

    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        // Merged into earlier defaults and read before returning, while Remote Config replaces all
        // defaults with the new set and does so in the background.
        val parser = FirebaseApp.getInstance().applicationContext.resources.getXml(resourceId)
        defaults.putAll(readDefaults(parser))
        return Tasks.forResult(null)
    }

    /**
     * Settings are ignored, so the minimum fetch interval never throttles a fetch, unlike Remote
     * Config.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    /**
     * Reads the file on the calling thread at each call, so the returned Task is already complete,
     * unlike Remote Config's background fetch.
     */
    fun fetchAndActivate(): Task<Boolean> {
        val path = System.getProperty(SETTINGS_PROPERTY)
        val file = path?.let { File(it) }
        if (file == null || !file.isFile) {
            status = LAST_FETCH_STATUS_FAILURE
            return Tasks.forException(FirebaseRemoteConfigException("No remote config settings file"))
        }
        return try {
            val json = JSONObject(file.readText())
            fetched = json.keys().asSequence().associateWith { json.get(it).toString() }
            status = LAST_FETCH_STATUS_SUCCESS
            activate()
        } catch (e: Exception) {
            status = LAST_FETCH_STATUS_FAILURE
            Tasks.forException(FirebaseRemoteConfigException(e.message ?: "Bad settings file"))
        }
    }

    /** Makes the last fetched values active; true when that changed anything. */
    fun activate(): Task<Boolean> {
        val values = fetched ?: return Tasks.forResult(false)
        val changed = values != active
        active = values
        return Tasks.forResult(changed)
    }

    fun getValue(key: String): FirebaseRemoteConfigValue = when {
        active.containsKey(key) -> FirebaseRemoteConfigValue(active.getValue(key), VALUE_SOURCE_REMOTE)
        defaults.containsKey(key) -> FirebaseRemoteConfigValue(defaults.getValue(key), VALUE_SOURCE_DEFAULT)
        else -> FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC)
    }

    /** No real-time server here: listeners are kept and never called. */
    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        listeners += listener
        return ConfigUpdateListenerRegistration { listeners -= listener }
    }

    companion object {
        const val SETTINGS_PROPERTY = "firebase.remoteconfig.file"
        const val LAST_FETCH_STATUS_SUCCESS = -1
        const val LAST_FETCH_STATUS_NO_FETCH_YET = 0
        const val LAST_FETCH_STATUS_FAILURE = 1
        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1
        const val VALUE_SOURCE_REMOTE = 2
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance ?: FirebaseRemoteConfig().also { instance = it }

        /** Reads the defaultsMap/entry/key/value layout of a remote config defaults XML. */
        private fun readDefaults(parser: XmlResourceParser): Map<String, String> {
            val map = HashMap<String, String>()
            var tag: String? = null
            var key: String? = null
            var value: String? = null
            while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlResourceParser.START_TAG -> tag = parser.name
                    XmlResourceParser.TEXT -> if (tag == "key") key = parser.text else if (tag == "value") value = parser.text
                    XmlResourceParser.END_TAG -> {
                        if (parser.name == "entry" && key != null) map[key!!] = value ?: ""
                        if (parser.name == "entry") { key = null; value = null }
                        tag = null
                    }
                }
            }
            return map
        }
    }
}

class FirebaseRemoteConfigInfo(val lastFetchStatus: Int)

class FirebaseRemoteConfigValue(private val value: String, val source: Int) {
    fun asString(): String = value
    /**
     * Unparsable text gives 0, 0.0 or false here, where Remote Config throws
     * IllegalArgumentException for a value that is not static.
     */
    fun asLong(): Long = value.trim().toLongOrNull() ?: 0L
    fun asDouble(): Double = value.trim().toDoubleOrNull() ?: 0.0
    fun asBoolean(): Boolean = value.trim().lowercase() in setOf("1", "true", "t", "yes", "y", "on")
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 43200L
        fun setMinimumFetchIntervalInSeconds(seconds: Long): Builder = apply { interval = seconds }
        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings =
    FirebaseRemoteConfigSettings.Builder().apply(init).build()

class FirebaseRemoteConfigException(message: String) : Exception(message)

class ConfigUpdate(val updatedKeys: Set<String>)

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)
    fun onError(error: FirebaseRemoteConfigException)
}

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}
