package monetization

import app.ads.AdsEvent

/** A verified purchase, with what Adjust reports of its revenue. */
class PurchaseRevenueEvent(
    sku: String,
    orderId: String?,
    receipt: String,
    purchaseToken: String,
    price: Double?,
    currency: String?,
    productId: String,
    purchaseTime: Long,
    paymentState: String,
    purchaseType: String,
    dsCondition: String?,
) : AdsEvent(
    eventName = "purchase",
    extraInfo = mapOf(
        "item_name" to productId,
        "payment_state" to paymentState,
        "purchase_type" to purchaseType,
        "ds_condition" to dsCondition.orEmpty(),
    ),
    sku = sku,
    price = price,
    currency = currency,
    orderId = orderId,
    receipt = receipt,
    purchaseToken = purchaseToken,
    purchaseTime = purchaseTime,
)
