/*
 * Checks a Play Billing purchase against the Google Play Developer API and reports the outcome as
 * a flow of VerifyState values. Network verification runs only when a credentials resource id is
 * given and retrying is allowed. Before that, a null purchase is ignored, an order id rejected by
 * isGpaOrder fails at once, and an id cached as already verified succeeds without a request. The
 * server call builds a scoped AndroidPublisher client from raw-resource credentials and queries
 * either the subscriptions or the products endpoint. Each path emits exactly one state, except
 * non-HTTP errors, which are rethrown as PurchaseIoException.
 */
package billing

import android.content.Context

import app.ads.PreferenceValue

import app.connect.getDefaultPrefs
import app.connect.logException

import monetization.PurchaseIoException
import monetization.VerifyStage
import monetization.VerifyState

import com.android.billingclient.api.Purchase
import com.dalriria.rizzai.R

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.androidpublisher.AndroidPublisher
import com.google.api.services.androidpublisher.model.ProductPurchase
import com.google.api.services.androidpublisher.model.SubscriptionPurchase
import com.google.auth.http.HttpCredentialsAdapter
import com.google.auth.oauth2.GoogleCredentials

fun verifyPurchaseV2(
    resId: Int,
    canRetry: Boolean,
    purchase: Purchase?,
    context: Context,
    preferenceValue: PreferenceValue,
    isSubscription: Boolean
): Flow<VerifyState> =
    flow {
        // A zero resId means there is no credentials resource. In that case, or when canRetry is
        // false, only the local order-id check in the else branch runs.
        if (resId != 0 && canRetry) {
            if (purchase == null) {
                emit(VerifyState(VerifyStage.VERIFY_IGNORE, "Error"))
                return@flow
            }
            // A null or blank order id skips this check, so purchases without one go on to
            // verification.
            if (purchase.orderId?.isNotEmpty() == true && !isGpaOrder(
                    purchase.orderId
                )
            ) {
                emit(
                    VerifyState(
                        VerifyStage.VERIFY_FAIL,
                        context.getString(R.string.string_payment_failed)
                    )
                )
                return@flow
            }
            val pref = preferenceValue.context.getDefaultPrefs()
            // Matches either the order id or the purchase token, so a success cached under the
            // token still short-circuits when the order id differs.
            val successOrderId = pref.getString("verify_success_order_id", "") ?: ""
            if (successOrderId.isNotEmpty() && (successOrderId == purchase.orderId || successOrderId == purchase.purchaseToken)) {
                emit(VerifyState(VerifyStage.VERIFY_SUCCESS, "Error"))
                return@flow
            }
            try {
                val transport = NetHttpTransport()
                val jsonFactory = GsonFactory.getDefaultInstance()
                val stream = context.resources.openRawResource(resId)
                val credentials = GoogleCredentials.fromStream(stream).createScoped(
                    listOf("https://www.googleapis.com/auth/androidpublisher")
                )
                val androidPublisher =
                    AndroidPublisher.Builder(
                        transport, jsonFactory, HttpCredentialsAdapter(
                            credentials
                        )
                    ).build()
                // Both requests are built, but only the one chosen by isSubscription is executed.
                // products.first() throws on an empty list, and the catch below turns that into
                // PurchaseIoException.
                val subscriptionRequest =
                    androidPublisher.purchases().subscriptions().get(
                        purchase.packageName,
                        purchase.products.first(),
                        purchase.purchaseToken
                    )
                val productRequest =
                    androidPublisher.purchases().products().get(
                        purchase.packageName,
                        purchase.products.first(),
                        purchase.purchaseToken
                    )
                val subVerifyData: SubscriptionPurchase?
                val productVerifyData: ProductPurchase?
                if (isSubscription) {
                    subVerifyData = subscriptionRequest.execute()
                    productVerifyData = null
                } else {
                    productVerifyData = productRequest.execute()
                    subVerifyData = null
                }
                // A response with any field counts as a found purchase: the stored trial_token is
                // blanked and VERIFY_SKIP_RETRY is emitted. An empty response yields VERIFY_FAIL.
                if (productVerifyData?.isNotEmpty() == true || subVerifyData?.isNotEmpty() == true) {
                    preferenceValue.save("", "trial_token")
                    emit(
                        VerifyState(
                            VerifyStage.VERIFY_SKIP_RETRY,
                            context.getString(R.string.string_verify_fail)
                        )
                    )
                } else {
                    emit(
                        VerifyState(
                            VerifyStage.VERIFY_FAIL,
                            context.getString(R.string.string_verify_fail)
                        )
                    )
                }
            } catch (e: Exception) {
                logException(RuntimeException("VerifyPurchaseV2 Exception, just ignore! ${e.message}"))
                // An HTTP error reply from the API is a definite failure. Anything else, such as
                // I/O or credential errors, is rethrown as PurchaseIoException for the collector
                // to handle.
                if (e is GoogleJsonResponseException) {
                    emit(
                        VerifyState(
                            VerifyStage.VERIFY_FAIL,
                            context.getString(R.string.string_verify_fail)
                        )
                    )
                } else throw PurchaseIoException(null)
            }
        } else {
            if (purchase?.orderId?.isNotEmpty() == true && !isGpaOrder(purchase?.orderId)) {
                emit(
                    VerifyState(
                        VerifyStage.VERIFY_FAIL,
                        context.getString(R.string.string_payment_failed)
                    )
                )
            } else {
                emit(VerifyState(VerifyStage.VERIFY_IGNORE, "Error"))
            }
        }
    }
