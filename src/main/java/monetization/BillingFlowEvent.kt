/*
 * Reports billing_flow with the type and the error cut to its first 100 characters.
 */
package monetization

import app.ads.AdsEvent

class BillingFlowEvent(type: String, error: String)
    : AdsEvent(
    eventName = "billing_flow",
    extraInfo = mapOf(
        Pair("type", type),
        Pair("error", error.substring(startIndex = 0, endIndex = if (error.length > 100) 100 else error.length))
    )
)
