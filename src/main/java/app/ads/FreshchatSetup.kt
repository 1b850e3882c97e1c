/*
 * Initializes the Freshchat SDK at construction with the given app ID, key and domain. It enables
 * camera capture, gallery selection and response expectation before calling init. The context
 * field is not set here and starts null.
 */
package app.ads

import android.app.Application
import android.content.Context
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig

class FreshchatSetup(
    application: Application,
    appId: String,
    appKey: String,
    domain: String
) {
    var context: Context? = null

    init {
        val freshchat = Freshchat.getInstance(application)
        val config = FreshchatConfig(appId, appKey)
        config.domain = domain
        config.isCameraCaptureEnabled = true
        config.isGallerySelectionEnabled = true
        config.setResponseExpectationEnabled(true)
        freshchat.init(config)
    }
}
