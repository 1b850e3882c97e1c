/*
 * Configures Firebase Remote Config settings with a minimum interval between fetches.
 */
package app.ads

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlin.jvm.internal.Lambda
import java.util.concurrent.TimeUnit

object RemoteConfigSettingsInit : Lambda<Unit>(1), (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(remoteConfigSettings: FirebaseRemoteConfigSettings.Builder) {
        // 30 minutes converts to 1,800 seconds.
        val minimumFetchInterval = TimeUnit.MINUTES.toSeconds(30)
        remoteConfigSettings.setMinimumFetchIntervalInSeconds(minimumFetchInterval)
    }
}
