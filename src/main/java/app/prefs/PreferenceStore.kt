/*
 * Key-value storage for onboarding flags, interest choices, counters and the last token request
 * time.
 */
package app.prefs

interface PreferenceStore {
    fun getLastTokenRequestTime(): Long
    fun setLastTokenRequestTime(time: Long)
    fun getInt(key: String): Int
    /**
     * Takes the value before the key, unlike putString.
     */
    fun putInt(value: Int, key: String)
    fun getString(key: String?, default: String?): String
    fun putString(key: String?, value: String)
    fun getBoolean(key: String?, default: Boolean): Boolean
    fun clearFlag(key: String?)
}
