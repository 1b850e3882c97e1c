/*
 * Implements PreferenceStore over one private SharedPreferences file. Reads return defaults for
 * keys that were never written, and each write is committed with apply.
 */
package app.prefs

import android.content.Context

class SharedPreferenceStore(context: Context) : PreferenceStore {

    private val prefs = context.getSharedPreferences(
        "game_emulator_pref",
        Context.MODE_PRIVATE
    )

    override fun getLastTokenRequestTime(): Long {
        // Returns -1 until a time has been stored.
        return prefs.getLong("PREF_LAST_TIME_TOKEN_REQUESTED", -1L)
    }

    override fun setLastTokenRequestTime(time: Long) {
        // apply updates memory at once and writes to disk in the background, so a later read sees
        // the new value.
        prefs.edit().putLong("PREF_LAST_TIME_TOKEN_REQUESTED", time).apply()
    }

    /**
     * Returns 0 for a missing key.
     */
    override fun getInt(key: String): Int = prefs.getInt(key, 0)

    override fun putInt(value: Int, key: String) {
        prefs.edit().putInt(key, value).apply()
    }

    /**
     * A null default becomes "", and a null result is also mapped to "", so this never returns
     * null.
     */
    override fun getString(key: String?, default: String?): String = prefs.getString(key, default ?: "") ?: ""

    override fun putString(key: String?, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    override fun getBoolean(key: String?, default: Boolean): Boolean = prefs.getBoolean(key, default)

    override fun clearFlag(key: String?) {
        // Stores false instead of removing the key, so getBoolean with a true default returns
        // false afterwards.
        prefs.edit().putBoolean(key, false).apply()
    }
}
