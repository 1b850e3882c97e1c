/*
 * Builds vulcan_in_app_purchase from seven named string fields under snake_case keys; extraInfo is
 * added after them, so a repeated key such as page_name takes the extraInfo value.
 */
package monetization

import app.ads.AdsEvent

data class VulcanInAppPurchase(
    val pageName: String,
    val dsName: String,
    val itemName: String,
    val dsCondition: String,
    val extraInfo: Map<String, String>,
    val itemPurchase: String,
    val paymentState: String,
    val purchaseType: String
) : AdsEvent(
    eventName = "vulcan_in_app_purchase",
    extraInfo = mapOf(
        Pair("page_name", pageName),
        Pair("ds_name", dsName),
        Pair("item_name", itemName),
        Pair("ds_condition", dsCondition),
        Pair("item_purchase", itemPurchase),
        Pair("payment_state", paymentState),
        Pair("purchase_type", purchaseType)
    ) + extraInfo
)
