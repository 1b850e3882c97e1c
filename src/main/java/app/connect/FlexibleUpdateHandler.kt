/*
 * Checks a fetched AppUpdateInfo and, when an update can be installed in the background, starts
 * the Play in-app update flow from the given activity.
 */
package app.connect

import android.app.Activity
import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Implemented as a function type, so an instance can be passed wherever an (AppUpdateInfo) -> Unit
 * callback is expected.
 */
class FlexibleUpdateHandler(
    private val updateManager: AppUpdateManager,
    private val activity: Activity
) : (AppUpdateInfo) -> Unit {
    override fun invoke(info: AppUpdateInfo) {
        val allowed =
            info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))
        val availability = info.updateAvailability()
        val hasUpdate =
            availability == UpdateAvailability.UPDATE_AVAILABLE || availability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS

        // Proceeds only when an update is available or a developer-triggered update is in
        // progress, and the FLEXIBLE type is allowed.
        if (hasUpdate && allowed) {
            try {
                // Request code 0 is the code the activity receives with the flow's result. A
                // failure to send the update intent is only printed.
                updateManager.startUpdateFlowForResult(
                    info,
                    AppUpdateType.FLEXIBLE,
                    activity,
                    0
                )
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        }
    }
}
