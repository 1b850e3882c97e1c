package app.ads

/**
 * One analytics event: a name and its string parameters. Purchase events also carry the payment
 * fields that Adjust reports; the others leave them null.
 */
open class AdsEvent(
    val eventName: String,
    extraInfo: Map<String, String>,
    val sku: String? = null,
    val price: Double? = null,
    val currency: String? = null,
    val orderId: String? = null,
    val receipt: String? = null,
    val purchaseToken: String? = null,
    val purchaseTime: Long? = null,
) {
    val params: Map<String, String> = extraInfo
}
