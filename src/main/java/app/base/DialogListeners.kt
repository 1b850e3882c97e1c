package app.base

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import co.solvaza.library.objects.ForceUpdateModel

/** Opens the update's store page; a required update keeps its dialog open. */
class UpdateClickListener(private val activity: Activity, private val model: ForceUpdateModel?) : View.OnClickListener {
    override fun onClick(v: View?) {
        val url = model?.url ?: "https://play.google.com/store/apps/details?id=${activity.packageName}"
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/** A cancelled optional update is offered again at the next process start. */
class CancelListener(private val app: BaseApplication) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        app.billingEvents.value = null
    }
}

/** Clears the shown update request once its dialog goes away. */
class DismissListener(private val app: BaseApplication) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        app.billingEvents.value = null
    }
}
