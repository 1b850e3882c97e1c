// Stand-in for Google Play's billing service (Play is not on this host); the robolectric host
// hands it out from BillingClient.Builder.build(). It answers as Play would for a user who has
// paid for nothing: no purchases, unless a test gives one with givePurchase. Its products are the
// plans of the app's store config (ConfigDefaults.itemStoreConfig), priced by the period that
// their id names. A billing flow is recorded and answered as cancelled: nothing is bought here.
package com.android.billingclient.api

import android.app.Activity
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject

class StandInBillingClient(private val listener: PurchasesUpdatedListener?) : BillingClient() {
    private var connected = false

    companion object {
        private val purchases = mutableListOf<Purchase>()

        /** Product ids whose billing flow was launched, latest last. */
        val launchedFlows = mutableListOf<String>()

        /** Gives the user a purchase, as Play would report it. */
        fun givePurchase(purchase: Purchase) = synchronized(purchases) { purchases += purchase }

        fun reset() {
            synchronized(purchases) { purchases.clear() }
            launchedFlows.clear()
        }
    }

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    override fun startConnection(listener: BillingClientStateListener) {
        connected = true
        post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    override fun endConnection() {
        connected = false
    }

    override fun isReady() = connected

    override fun getConnectionState() = if (connected) ConnectionState.CONNECTED else ConnectionState.CLOSED

    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val plans = JSONArray(ads.ConfigDefaults.itemStoreConfig.second.toString())
        val details = params.zza().mapNotNull { product ->
            product as QueryProductDetailsParams.Product
            (0 until plans.length()).map { plans.getJSONObject(it) }
                .firstOrNull { it.optString("item") == product.zza() && it.optString("type", "subs") == product.zzb() }
                ?.let { ProductDetails(productJson(it)) }
        }
        post { listener.onProductDetailsResponse(result(BillingResponseCode.OK), details.toMutableList()) }
    }

    /** A plan's details: the period its id names sets the price; a trial id starts with 3 free days. */
    private fun productJson(plan: JSONObject): String {
        val id = plan.getString("item")
        val (period, micros) = when {
            "year" in id -> "P1Y" to 39_990_000L
            "month" in id -> "P1M" to 9_990_000L
            "lifetime" in id -> "" to 59_990_000L
            else -> "P1W" to 4_990_000L
        }
        fun phase(price: Long, billingPeriod: String, mode: Int) = JSONObject().put("priceAmountMicros", price)
            .put("priceCurrencyCode", "USD").put("formattedPrice", if (price == 0L) "Free" else "$%.2f".format(price / 1e6))
            .put("billingPeriod", billingPeriod).put("recurrenceMode", mode)
        val json = JSONObject().put("productId", id).put("type", plan.optString("type", "subs"))
            .put("title", plan.optString("title", id)).put("name", plan.optString("title", id)).put("description", "")
        if (plan.optString("type", "subs") == "subs") {
            val phases = JSONArray()
            if ("trial" in id) phases.put(phase(0, "P3D", 2))
            phases.put(phase(micros, period, 1))
            json.put("subscriptionOfferDetails", JSONArray().put(JSONObject().put("basePlanId", id.substringAfterLast('.'))
                .put("offerIdToken", "offer-$id").put("pricingPhases", phases).put("offerTags", JSONArray())))
        } else {
            json.put("oneTimePurchaseOfferDetails", phase(micros, "", 3))
        }
        return json.toString()
    }

    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val owned = synchronized(purchases) { purchases.toList() }.filter {
            (JSONObject(it.originalJson).optString("type", "subs")) == params.zza()
        }
        post { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned) }
    }

    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) =
        queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(skuType).build(), listener)

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        params.zzh().forEach { launchedFlows += (it as BillingFlowParams.ProductDetailsParams).zza().productId }
        post { listener?.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null) }
        return result(BillingResponseCode.OK)
    }

    /**
     * The stored purchase stays as it was, unlike Play Billing, where an acknowledged purchase
     * reads as acknowledged in later queries.
     */
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        post { listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)) }
    }

    /**
     * Every feature is reported supported here, while Play Billing answers FEATURE_NOT_SUPPORTED
     * for features the device or store lacks.
     */
    override fun isFeatureSupported(feature: String) = result(BillingResponseCode.OK)

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        // This stub reports an empty purchase token and leaves the purchase in the list, unlike
        // Play Billing, which returns the consumed token and drops the purchase from later
        // queries.
        post { listener.onConsumeResponse(result(BillingResponseCode.OK), "") }
    }

    private fun unsupported() = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener) = unsupported()
    override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener) = unsupported()
    override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) = unsupported()
    /**
     * These calls never answer their listener in this stub, whereas Play Billing calls back each
     * listener with a result.
     */
    override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) = Unit
    override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) = Unit
    override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) = Unit
    override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) = Unit
    override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) = Unit
    override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) = Unit
    override fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) = Unit
    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = Unit
}
