package app.ads

import com.android.billingclient.api.BillingClient

class RetryPolicyCoroutine(
    private val policy: BillingClient,
    private val action: () -> Unit
) {
    /**
     * When not ready, the action is dropped; nothing here retries it.
     */
    operator fun invoke() {
        if (policy.isReady()) {
            action.invoke()
        }
    }
}
