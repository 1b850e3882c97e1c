package billing

import android.content.Context

import app.ads.PreferenceValue

import app.connect.getDefaultPrefs
import app.connect.logException

import r9.PurchaseIoException
import r9.VerifyStage
import r9.VerifyState

import com.android.billingclient.api.Purchase
import com.dalriria.rizzai.R

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import g0.y1_2

fun verifyPurchaseV2(
    resId: Int,
    canRetry: Boolean,
    purchase: Purchase?,
    context: Context,
    preferenceValue: PreferenceValue,
    isSubscription: Boolean
): Flow<VerifyState> =
    flow {
        if (resId != 0 && canRetry) {
            if (purchase == null) {
                emit(VerifyState(VerifyStage.VERIFY_IGNORE, "Error"))
                return@flow
            }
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
            val successOrderId = pref.getString("verify_success_order_id", "") ?: ""
            if (successOrderId.isNotEmpty() && (successOrderId == purchase.orderId || successOrderId == purchase.purchaseToken)) {
                emit(VerifyState(VerifyStage.VERIFY_SUCCESS, "Error"))
                return@flow
            }
            try {
                val transport = qf.f_2()
                val jsonFactory = tf.a_2.a_3.a
                val stream = context.resources.openRawResource(resId)
                val credentials = bg.b_2.g(stream).f(
                    y1_2.q(arrayOf("https://www.googleapis.com/auth/androidpublisher"))
                )
                val androidPublisher =
                    xf.a_2(
                        xf.a_2.a_3(
                            transport, jsonFactory, ag.a_2(
                                credentials
                            )
                        )
                    )
                val subscriptionRequest =
                    androidPublisher.b_2().a_3().a(
                        purchase.packageName,
                        purchase.products.first(),
                        purchase.purchaseToken
                    )
                val productRequest =
                    androidPublisher.b_2().b_3().a(
                        purchase.packageName,
                        purchase.products.first(),
                        purchase.purchaseToken
                    )
                val subVerifyData: yf.a_2?
                val productVerifyData: yf.b_2?
                if (isSubscription) {
                    subVerifyData = subscriptionRequest.f()
                    productVerifyData = null
                } else {
                    productVerifyData = productRequest.f()
                    subVerifyData = null
                }
                if (productVerifyData?.isNotEmpty() == true || subVerifyData?.isNotEmpty() == true) {
                    preferenceValue.putValue("", "trial_token")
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
                if (e is mf.b_2) {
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
