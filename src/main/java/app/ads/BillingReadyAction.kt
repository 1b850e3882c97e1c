/*
 * Runs the wrapped action only when the billing client is ready; otherwise the call is dropped
 * silently.
 */
package app.ads

import com.android.billingclient.api.BillingClient

class BillingReadyAction(
    private val billingClient: BillingClient,
    private val action: () -> Unit
) {
    operator fun invoke() {
        if (billingClient.isReady()) {
            action.invoke()
        }
    }
}
