/*
 * Retry step that reruns AdsManager.loadRewardedAd with the original onResult.
 */
package app.ads

class RetryRewardLoad(
    private val adsManager: AdsManager,
    private val onResult: ((Boolean) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        adsManager.loadRewardedAd(onResult)
    }
}
