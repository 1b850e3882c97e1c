/*
 * Reports vulcan_verify_purchase_fail with the method name and error as "true" or "false".
 */
package monetization

import app.ads.AdsEvent

class VulcanVerifyPurchaseFail(method: VerifyMethod, error: Boolean)
    : AdsEvent(
    eventName = "vulcan_verify_purchase_fail",
    extraInfo = mapOf(Pair("type", method.name), Pair("error", error.toString()))
) {
    /**
     * Defaults to VERIFY_BY_TOKEN with error false.
     */
    constructor() : this(
        method = VerifyMethod.VERIFY_BY_TOKEN,
        error = false
    )
}
