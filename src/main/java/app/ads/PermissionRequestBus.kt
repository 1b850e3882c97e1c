package app.ads

import androidx.lifecycle.MutableLiveData
import co.solvaza.library.managers.PermissionRequest

/** Permission requests that the application asks the current screen to make. */
object PermissionRequestBus {
    val requests = MutableLiveData<PermissionRequest>()
}
