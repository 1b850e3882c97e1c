/*
 * Adapts update callbacks to Play Core listener types: the two success listeners pass each
 * AppUpdateInfo to the handler given at construction, and the install listener only logs each
 * install status.
 */
package app.connect

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener

/** Hands the Play update info to the update handler. */
class SuccessListener(private val handler: (AppUpdateInfo) -> Unit) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) = handler(info)
}

/**
 * Same body as SuccessListener, so the caller's handler alone decides what happens.
 */
class ImmediateSuccessListener(private val handler: (AppUpdateInfo) -> Unit) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) = handler(info)
}

/** Logs the progress of a flexible update. */
class InstallStateListener : InstallStateUpdatedListener {
    /**
     * logMessage has an empty body in this build, so this status is not written anywhere.
     */
    override fun onStateUpdate(state: InstallState) = logMessage("update install status: ${state.installStatus()}")
}
