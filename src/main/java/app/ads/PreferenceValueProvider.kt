/*
 * Builds a new PreferenceValue from the manager's application on each call.
 */
package app.ads

import kotlin.jvm.internal.Lambda

class PreferenceValueProvider(private val owner: AdjustEventTrackingManager) :
    Lambda<PreferenceValue>(0), () -> PreferenceValue {
    override fun invoke(): PreferenceValue = PreferenceValue(owner.application)
}
