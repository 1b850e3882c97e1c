/*
 * Exposes one int preference as a Flow. The flow sends the current value first, and
 * IntPreferenceListener gets the producer scope for later changes. The listener is removed when
 * the collector cancels.
 */
package app.rizz.util

import android.content.SharedPreferences
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

fun SharedPreferences.getIntFlow(keyPref: String, defaultValue: Int): Flow<Int> =
    callbackFlow {
        val listener = IntPreferenceListener(keyPref, this, this@getIntFlow, defaultValue)
        // Registering before the initial read leaves no gap in which a change goes unobserved.
        registerOnSharedPreferenceChangeListener(listener)
        // Emit the current value first, then keep the listener until the flow is closed
        val initValue = getInt(keyPref, defaultValue)
        send(initValue)
        // callbackFlow requires awaitClose; without it, the flow fails when the block returns.
        awaitClose {
            unregisterOnSharedPreferenceChangeListener(listener)
        }
    }.buffer(Channel.UNLIMITED)
