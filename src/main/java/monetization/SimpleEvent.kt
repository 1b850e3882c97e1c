/*
 * Passes the given event name and extra-info map unchanged to AdsEvent.
 */
package monetization

import app.ads.AdsEvent

class SimpleEvent(eventName: String, extraInfo: Map<String, String>)
    : AdsEvent(
    eventName = eventName,
    extraInfo = extraInfo
)
