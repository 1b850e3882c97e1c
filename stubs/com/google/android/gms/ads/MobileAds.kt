// Stand-in for Google Mobile Ads (play-services-ads is not served here whole): only the members the
// app calls. Ad requests are answered on the main thread as a network would: a unit id gets a
// plain placeholder ad, an empty one gets no fill. A placeholder full-screen ad shows as a dialog
// with a Close button.
package com.google.android.gms.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

object MobileAds {
    var requestConfiguration: RequestConfiguration = RequestConfiguration.Builder().build()
        private set
    var initialized = false
        private set

    @JvmStatic
    fun initialize(context: Context) {
        initialized = true
    }

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }
}

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var ids: List<String> = emptyList()
        fun setTestDeviceIds(ids: List<String>) = apply { this.ids = ids }
        fun build() = RequestConfiguration(ids)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
        internal const val DOMAIN = "com.google.android.gms.ads"

        /** Answers a load on the main thread: a placeholder ad for a unit id, no fill without one. */
        internal fun <T> answer(adUnitId: String, ad: () -> T, loaded: (T) -> Unit, failed: (LoadAdError) -> Unit) {
            Handler(Looper.getMainLooper()).post {
                if (adUnitId.isNotEmpty()) loaded(ad()) else failed(LoadAdError(ERROR_CODE_NO_FILL, "No fill.", DOMAIN, null, null))
            }
        }
    }
}

open class AdError(val code: Int, val message: String, val domain: String, val cause: AdError?) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain)"
}

class ResponseInfo(val responseId: String?) {
    override fun toString() = "ResponseInfo(responseId=$responseId)"
}

class LoadAdError(code: Int, message: String, domain: String, cause: AdError?, val responseInfo: ResponseInfo?) :
    AdError(code, message, domain, cause)

open class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long)

fun interface OnPaidEventListener {
    fun onPaidEvent(value: AdValue)
}

/** The activity full-screen ads run in; the placeholder ads use a dialog instead. */
open class AdActivity : Activity()

class AdSize(val width: Int, val height: Int) {
    companion object {
        /** An anchored adaptive banner: the given width, a height of about a sixth of it (50 to 90 dp). */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width / 6).coerceIn(50, 90))
    }
}

/** A placeholder full-screen ad: a dialog that says "Ad" and closes with its button. */
internal class PlaceholderFullScreenAd(private val label: String) {
    var callback: FullScreenContentCallback? = null
    var paidListener: OnPaidEventListener? = null
    var dialog: Dialog? = null
        private set

    fun show(activity: Activity) {
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.DKGRAY)
        }
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        layout.addView(TextView(activity).apply { text = label; setTextColor(Color.WHITE); textSize = 32f })
        layout.addView(Button(activity).apply { text = "Close"; setOnClickListener { dialog.dismiss() } })
        dialog.setContentView(layout)
        dialog.setOnDismissListener { callback?.onAdDismissedFullScreenContent() }
        this.dialog = dialog
        dialog.show()
        callback?.onAdShowedFullScreenContent()
        callback?.onAdImpression()
        paidListener?.onPaidEvent(AdValue(0, "USD", 0L))
    }
}

/** What a native ad shows in its media view: here a plain placeholder image. */
class MediaContent(val mainImage: android.graphics.drawable.Drawable?) {
    fun hasVideoContent() = false
}
