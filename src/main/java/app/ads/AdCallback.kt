/*
 * Callback pair notified when an ad appears on screen and when it later closes.
 */
package app.ads

interface AdCallback {
    fun onAdShown()
    fun onClosed()
}
