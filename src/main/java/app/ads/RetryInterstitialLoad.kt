/*
 * Retry step that reruns AdsManager.loadInterstitialAd with the caller's original onResult.
 */
package app.ads

class RetryInterstitialLoad(
    private val adsManager: AdsManager,
    private val onResult: ((Boolean) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        adsManager.loadInterstitialAd(onResult)
    }
}
