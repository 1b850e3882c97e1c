/*
 * Builds ds_item_click with item_name and ds_condition; extraInfo values replace either key if it
 * repeats them.
 */
package monetization

import app.ads.AdsEvent

data class DsItemClickEvent(val itemName: String, val dsCondition: String, val extraInfo: Map<String, String>)
    : AdsEvent(
    eventName = "ds_item_click",
    extraInfo = mapOf(
        Pair("item_name", itemName),
        Pair("ds_condition", dsCondition)
    ) + extraInfo
)
