/*
 * Wraps an optional AdCallback around an interstitial show. onAdShown posts an
 * AdInterstitialImpression before forwarding. onClosed stamps adsManager.lastInterstitialTime only
 * when notifyEnabled is set, then forwards.
 */
package app.ads

import monetization.AdInterstitialImpression

class CallbackWrapper(
    private val notifyEnabled: Boolean,
    private val adsManager: AdsManager,
    private val delegate: AdCallback?,
    private val adId: String,
    private val trackingInfo: Map<String, String>,
) : AdCallback {
    public override fun onAdShown() {
        AnalyticsTracker.post(
            AdInterstitialImpression(
                adId,
                trackingInfo,
            )
        )
        delegate?.onAdShown()
    }

    public override fun onClosed() {
        if (notifyEnabled) {
            // The close time in milliseconds is written before the delegate runs, so the delegate
            // already sees the new value.
            adsManager.lastInterstitialTime = System.currentTimeMillis()
        }

        delegate?.onClosed()
    }
}
