package app.rizz.util

import android.content.SharedPreferences
import kotlinx.coroutines.channels.ProducerScope

/** Sends the new value of keyPref to the flow whenever it changes. */
class IntPreferenceListener(
    private val keyPref: String,
    private val scope: ProducerScope<Int>,
    private val prefs: SharedPreferences,
    private val defaultValue: Int,
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == keyPref) scope.trySend(prefs.getInt(keyPref, defaultValue))
    }
}
