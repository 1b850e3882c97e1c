/*
 * Shows an adaptive AdMob banner in a Compose layout. Nothing is shown when the user is premium,
 * ads are off, requests are not allowed or there is no banner id. One AdView and one AdRequest are
 * built in the factory, and both the listener and the load action receive them through a shared
 * reference.
 */
package ads.banner

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.ads.AdViewLoadAction
import app.ads.BannerAdListener
import app.ads.BannerTrackingInfo
import app.navigation.AppNavigator
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import kotlin.jvm.internal.Ref

/** Banner under the tabs for free users, when ads are on, consent allows and a banner id is set. */
@Composable
fun BannerAdScreen(appState: AppNavigator) {
    val adsManager = appState.adsManager
    val isPremium by appState.billingClientManager.isPremium.observeAsState(false)
    val bannerId = adsManager.bannerId
    // The early return comes before AndroidView, so when isPremium turns true later, recomposition
    // drops the banner from the layout.
    if (isPremium || !adsManager.adsEnabled || !adsManager.canRequestAds() || bannerId.isNullOrEmpty()) return
    AndroidView(modifier = Modifier.fillMaxWidth(), factory = { context ->
        val adViewRef = Ref.ObjectRef<AdView>()
        val request = AdRequest.Builder().build()
        AdView(context).apply {
            adViewRef.element = this
            adUnitId = bannerId
            setAdSize(adsManager.getAdaptiveBannerSize(this))
            adListener = BannerAdListener(
                adsManager, this, true, 3, null, null, null, adViewRef, request, BannerTrackingInfo()
            )
            AdViewLoadAction(adViewRef, request)()
        }
    })
}
