/*
 * Holds the application, the analytics instance and an InstallReferrerClient built at
 * construction. onReferrer is fixed at null.
 */
package app.ads

import android.app.Application
import com.android.installreferrer.api.InstallReferrerClient
import com.google.firebase.analytics.FirebaseAnalytics

class ReferrerTracker(
    val application: Application,
    val analytics: FirebaseAnalytics,
) {
    val onReferrer: ((String) -> Unit)? = null
    val referrerClient: InstallReferrerClient =
        InstallReferrerClient.newBuilder(application).build()
}
