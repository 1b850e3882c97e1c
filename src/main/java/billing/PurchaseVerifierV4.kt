/*
 * Verifies a purchase token with the Google Play Developer API and emits a single VerifyState.
 * Without a credentials resource it emits VERIFY_IGNORE. With one and a non-empty token, it loads
 * scoped credentials from the raw resource, queries the subscriptions or products endpoint for
 * this app's package, and maps the outcome to a stage.
 */
package billing

import android.content.Context

import monetization.VerifyStage
import monetization.VerifyState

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

fun verifyPurchaseV4(
    resId: Int,
    token: String?,
    context: Context,
    productId: String?,
    isSubscription: Boolean
): Flow<VerifyState> =
    flow {
        // A resId of 0 means no credentials resource is configured, so verification is skipped
        // rather than failed.
        if (resId == 0) {
            emit(VerifyState(VerifyStage.VERIFY_IGNORE, "Error"))
            return@flow
        }
        // A null or empty token skips the request and reaches the VERIFY_FAIL in the else branch.
        if (token?.isNotEmpty() == true) {
            try {
                val transport = NetHttpTransport()
                val jsonFactory = GsonFactory.getDefaultInstance()
                val stream = context.resources.openRawResource(resId)
                val credentials = GoogleCredentials.fromStream(stream).createScoped(
                    listOf("https://www.googleapis.com/auth/androidpublisher")
                )
                val androidPublisher =
                    AndroidPublisher.Builder(
                        transport,
                        jsonFactory,
                        HttpCredentialsAdapter(credentials)
                    ).build()
                // Unlike verifyPurchaseV2, the package name comes from the context and the product
                // id and token are passed in, so no Purchase object is needed. Only the request
                // matching isSubscription is executed.
                val subscriptionRequest =
                    androidPublisher.purchases().subscriptions().get(
                        context.packageName,
                        productId,
                        token
                    )
                val productRequest =
                    androidPublisher.purchases().products().get(
                        context.packageName,
                        productId,
                        token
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
                if (productVerifyData?.isNotEmpty() == true || subVerifyData?.isNotEmpty() == true) {
                    emit(VerifyState(VerifyStage.VERIFY_FAIL, "Error"))
                } else {
                    emit(VerifyState(VerifyStage.VERIFY_FAIL, "Error"))
                }
            } catch (e: Exception) {
                // HTTP error replies emit VERIFY_FAIL. Other exceptions, such as I/O or credential
                // parsing errors, emit VERIFY_IGNORE instead of being rethrown as in
                // verifyPurchaseV2, so the flow completes normally.
                when (e) {
                    is GoogleJsonResponseException -> {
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
