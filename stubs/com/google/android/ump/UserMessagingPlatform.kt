// Stand-in for Google's User Messaging Platform (UMP is not served here): only the members the app
// calls. A consent information update succeeds; the consent form, when required, is answered at
// once as consent obtained, and that answer is kept in the app's preferences, so it is asked once.
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = ConsentInformation(context.applicationContext)

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        // No form is shown: consent is stored as obtained at once, unlike UMP, which shows a form
        // when required and lets the user answer.
        getConsentInformation(activity).obtain()
        listener.onConsentFormDismissed(null)
    }

    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        // Shows no form and leaves stored consent as it is.
        listener.onConsentFormDismissed(null)
    }
}

class ConsentInformation internal constructor(context: Context) {
    private val prefs = context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE)

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }

    enum class PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED, UNKNOWN }

    /**
     * Always REQUIRED here; UMP reports it from the last consent info update.
     */
    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus
        get() = PrivacyOptionsRequirementStatus.REQUIRED

    val consentStatus: Int get() = if (canRequestAds()) ConsentStatus.OBTAINED else ConsentStatus.REQUIRED

    fun canRequestAds(): Boolean = prefs.getBoolean("obtained", false)

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    ) = onSuccess.onConsentInfoUpdateSuccess()

    internal fun obtain() = prefs.edit().putBoolean("obtained", true).apply()

    object ConsentStatus {
        const val REQUIRED = 2
        const val OBTAINED = 3
    }
}

class ConsentRequestParameters private constructor() {
    class Builder {
        fun setTagForUnderAgeOfConsent(underAge: Boolean) = this
        fun setConsentDebugSettings(settings: ConsentDebugSettings) = this
        fun build() = ConsentRequestParameters()
    }
}

class ConsentDebugSettings private constructor() {
    object DebugGeography {
        const val DEBUG_GEOGRAPHY_EEA = 1
    }

    class Builder(context: Context) {
        fun setDebugGeography(geography: Int) = this
        fun addTestDeviceHashedId(id: String) = this
        fun build() = ConsentDebugSettings()
    }
}

class FormError(val errorCode: Int, val message: String)

class ConsentForm private constructor() {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}
