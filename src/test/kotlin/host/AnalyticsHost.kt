/*
 * Robolectric shadows take the place of two Google services for the tests. FirebaseAnalytics'
 * logEvent and setUserProperty write into companion collections instead of sending anything.
 * InstallReferrerClient.Builder.build returns an in-process client that connects at once and
 * reports a referrer string held in a companion. Because that state lives in companion objects,
 * every shadow instance shares it.
 */
package host

import android.content.Context
import android.os.Bundle
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.firebase.analytics.FirebaseAnalytics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/** The host's part: what reaches Firebase Analytics' backend is recorded here instead. */
@Implements(FirebaseAnalytics::class)
class ShadowFirebaseAnalytics {
    companion object {
        /**
         * Logged events in call order, each with its bundle as passed, null included. Appends are
         * synchronized on this list.
         */
        val events = mutableListOf<Pair<String, Bundle?>>()
        /**
         * Keeps the last value per name. Setting null stores a null entry; it does not remove the
         * key.
         */
        val userProperties = mutableMapOf<String, String?>()
    }

    @Implementation
    fun logEvent(name: String, params: Bundle?) = synchronized(events) { events += name to params; Unit }

    @Implementation
    fun setUserProperty(name: String, value: String?) { userProperties[name] = value }
}

/** The host's part: the Play Store's install referrer service, answering with the referrer Play recorded. */
@Implements(InstallReferrerClient.Builder::class)
class ShadowInstallReferrerBuilder {
    @RealObject
    private lateinit var builder: InstallReferrerClient.Builder

    companion object {
        /**
         * getInstallReferrer reads this on every call, so reassigning it also changes what clients
         * that were already built report.
         */
        var referrer = "utm_source=google-play&utm_medium=organic"
    }

    @Implementation
    fun build(): InstallReferrerClient = object : InstallReferrerClient() {
        private var ready = false
        override fun startConnection(listener: InstallReferrerStateListener) {
            ready = true
            // Answers OK synchronously, so the listener runs before startConnection returns.
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK)
        }
        override fun endConnection() { ready = false }
        override fun isReady() = ready
        // Every call wraps the current referrer under install_referrer in a new ReferrerDetails,
        // whatever ready is.
        override fun getInstallReferrer() = ReferrerDetails(Bundle().apply { putString("install_referrer", referrer) })
    }
}
