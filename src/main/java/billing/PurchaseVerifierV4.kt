package billing

import android.content.Context

import r9.VerifyStage
import r9.VerifyState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import g0.y1_2

fun verifyPurchaseV4(
    resId: Int,
    token: String?,
    context: Context,
    productId: String?,
    isSubscription: Boolean
): Flow<VerifyState> =
    flow {
        if (resId == 0) {
            emit(VerifyState(VerifyStage.VERIFY_IGNORE, "Error"))
            return@flow
        }
        if (token?.isNotEmpty() == true) {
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
                            transport,
                            jsonFactory,
                            ag.a_2(credentials)
                        )
                    )
                val subscriptionRequest =
                    androidPublisher.b_2().a_3().a(
                        context.packageName,
                        productId,
                        token
                    )
                val productRequest =
                    androidPublisher.b_2().b_3().a(
                        context.packageName,
                        productId,
                        token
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
                    emit(VerifyState(VerifyStage.VERIFY_FAIL, "Error"))
                } else {
                    emit(VerifyState(VerifyStage.VERIFY_FAIL, "Error"))
                }
            } catch (e: Exception) {
                when (e) {
                    is mf.b_2 -> {
                        emit(VerifyState(VerifyStage.VERIFY_FAIL, "Error"))
                    }

                    else -> {
                        emit(VerifyState(VerifyStage.VERIFY_IGNORE, "Error"))
                    }
                }
            }
        } else {
            emit(VerifyState(VerifyStage.VERIFY_FAIL, "Error"))
        }
    }
