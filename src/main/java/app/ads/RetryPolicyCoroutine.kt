package app.ads

import billing.BillingConnection

class RetryPolicyCoroutine(
    private val policy: BillingConnection,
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
