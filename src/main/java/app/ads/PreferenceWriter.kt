/*
 * Writes one value to the default shared preferences under the given key, choosing the typed
 * setter from the value's runtime type.
 */
package app.ads

import app.connect.getDefaultPrefs

class PreferenceWriter(
    private val preferenceValue: PreferenceValue,
    private val value: Any,
    private val key: String
) {
    operator fun invoke() {
        val editor = preferenceValue.context.getDefaultPrefs().edit()
        // A value of any other type, such as a Double, matches no branch, so apply runs with
        // nothing changed.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            is Float -> editor.putFloat(key, value)
            is Set<*> -> @Suppress("UNCHECKED_CAST") editor.putStringSet(key, value as Set<String>)
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
    }
}
