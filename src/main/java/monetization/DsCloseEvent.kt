/*
 * Builds ds_close with ds_condition; a ds_condition key in extraInfo replaces the constructor
 * value.
 */
package monetization

import app.ads.AdsEvent

data class DsCloseEvent(val dsCondition: String, val extraInfo: Map<String, String>)
    : AdsEvent(
    eventName = "ds_close",
    extraInfo = mapOf(
        Pair("ds_condition", dsCondition)
    ) + extraInfo
)
