/*
 * Wraps an ad load as a no-argument function that loads the request into whatever AdView the
 * shared reference holds at call time.
 */
package app.ads

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import kotlin.jvm.internal.Ref

class AdViewLoadAction(
    private val adViewRef: Ref.ObjectRef<AdView>,
    private val request: AdRequest
) : () -> Unit {
    override fun invoke() {
        // A null reference skips the load, and reading the reference at call time means a view set
        // or cleared later is honored.
        adViewRef.element?.loadAd(request)
    }
}
