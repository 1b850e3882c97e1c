/*
 * A Robolectric shadow for BillingClient.Builder. setListener keeps the listener on the shadow,
 * and build hands it to a StandInBillingClient. The listener only reaches the client if
 * setListener is called before build.
 */
package host

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.StandInBillingClient
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/** The host's part: where a device would bind to Google Play, the billing stand-in answers. */
@Implements(BillingClient.Builder::class)
class ShadowBillingClientBuilder {
    @RealObject
    private lateinit var builder: BillingClient.Builder
    private var listener: PurchasesUpdatedListener? = null

    @Implementation
    fun setListener(listener: PurchasesUpdatedListener): BillingClient.Builder {
        this.listener = listener
        // Returns the real builder so that chained builder calls keep working.
        return builder
    }

    @Implementation
    fun build(): BillingClient = StandInBillingClient(listener)
}
