/*
 * Rechecks the stored local plan with verifyPurchaseV4 after a billing query error and sets
 * premium state from each emitted result. The plan's label is sent as the token and its first item
 * as the product id. On any non-success the saved purchase is cleared and the plan is reloaded
 * before product details are refreshed.
 */
package billing

import android.content.Context

import app.ads.BillingManager
import app.ads.PreferenceValue

import monetization.AugmentedSkuDetails
import monetization.TextListHolder
import monetization.VerifyStage
import monetization.VerifyState

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.catch

suspend fun checkPurchaseWhenErrorQuery(
    context: Context,
    resId: Int,
    localPlanId: Ref.ObjectRef<TextListHolder>,
    billingManager: BillingManager,
    preferenceValue: PreferenceValue,
    augmentedSkuDetailsList: List<AugmentedSkuDetails>
) {
    verifyPurchaseV4(
        resId,
        localPlanId.element.label,
        context,
        localPlanId.element.items?.first(),
        billingManager.isLifetimeProduct(localPlanId.element.items?.first())
    ).catch {
        // Upstream errors become VERIFY_IGNORE, so they switch premium off just as a failure does.
        emit(VerifyState(VerifyStage.VERIFY_IGNORE, "Error"))
    }.collect { verifyState ->
        try {
            val isSuccess =
                verifyState.stage == VerifyStage.VERIFY_SUCCESS || verifyState.stage == VerifyStage.VERIFY_SKIP_RETRY
            billingManager.premiumActive = isSuccess
            if (!isSuccess) {
                savePurchaseToPreferences(
                    null,
                    preferenceValue
                )
                // Written back into the shared ref so that both the caller and the refresh below
                // see the reloaded plan.
                localPlanId.element = preferenceValue.getLocalPlan()
            }
            billingManager.refreshProductDetails(
                augmentedSkuDetailsList,
                localPlanId.element.items?.first(),
            )
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }
}
