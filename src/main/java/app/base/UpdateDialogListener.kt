/*
 * Customizes an AlertDialog once it is shown. The negative button is hidden when hideCancel is
 * set, the positive text turns white unless the custom alert style is used, and positive clicks go
 * to an UpdateClickListener.
 */
package app.base

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.Button
import co.solvaza.library.objects.ForceUpdateModel
import com.dalriria.rizzai.R

/**
 * A utility class that is used to customize the AlertDialog and add click listeners
 */
class UpdateDialogListener(
    private val hideCancel: Boolean,
    private val styleId: Int,
    private val activity: Activity,
    private val updateModel: ForceUpdateModel?,
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        // The cast requires an android.app.AlertDialog. Its buttons exist only after showing,
        // which is why this work happens in onShow.
        val dialog: AlertDialog = di as AlertDialog
        val cancelButtonRes = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)!!
        cancelButtonRes.visibility = when (hideCancel) {
            true -> View.GONE
            else -> View.VISIBLE
        }
        val btnPositive: Button? = dialog.getButton(AlertDialog.BUTTON_POSITIVE)

        if (btnPositive != null) {
            if (styleId != R.style.AlertDialogCustom) btnPositive.setTextColor(Color.WHITE)
        }
        // Setting the listener directly on the button replaces the dialog's default
        // dismiss-on-click, so the dialog stays open unless the listener closes it.
        btnPositive!!.setOnClickListener(
            UpdateClickListener(activity, updateModel)
        )
    }
}
