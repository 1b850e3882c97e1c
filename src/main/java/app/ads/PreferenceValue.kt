package app.ads

import android.content.Context
import app.connect.getDefaultPrefs
import com.google.gson.Gson
import monetization.TextListHolder

/**
 * The billing and tracking values kept in the app's default preferences: the premium flag and the
 * locally saved plan (the last verified purchase).
 */
class PreferenceValue(val context: Context) {
    val premiumKey = "is_premium"
    val adSource = "local_plan"
    val configLoadedKey = "config_loaded"

    fun isPremium(): Boolean = context.getDefaultPrefs().getBoolean(premiumKey, false)

    /** Primitives and string sets are stored as they are; any other value as its JSON. */
    fun save(value: Any, key: String) {
        val stored = when (value) {
            is Int, is Long, is Boolean, is String, is Float, is Set<*> -> value
            else -> Gson().toJson(value)
        }
        PreferenceWriter(this, stored, key)()
    }

    fun getLocalPlan(): TextListHolder = context.getDefaultPrefs().getString(adSource, null)
        ?.let { runCatching { Gson().fromJson(it, TextListHolder::class.java) }.getOrNull() }
        ?: TextListHolder()
}
