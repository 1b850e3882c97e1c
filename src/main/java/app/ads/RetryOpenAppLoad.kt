/*
 * Retry step that reruns AdsManager.loadAppOpenAd with the original onResult.
 */
package app.ads

class RetryOpenAppLoad(
    private val adsManager: AdsManager,
    private val onResult: ((Boolean) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        adsManager.loadAppOpenAd(onResult)
    }
}
