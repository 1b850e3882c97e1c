/*
 * An AdsEvent named ad_revenue that always carries an empty extra-info map.
 */
package monetization

import app.ads.AdsEvent

class AdRevenueEvent : AdsEvent(
    eventName = "ad_revenue",
    extraInfo = mapOf()
)
