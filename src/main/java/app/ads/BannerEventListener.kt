/*
 * Receives banner load results, openings and impressions forwarded by BannerAdListener.
 */
package app.ads

interface BannerEventListener {
    fun onLoadResult(flag: Boolean)
    fun onAdOpened()
    fun onAdImpression()
}
