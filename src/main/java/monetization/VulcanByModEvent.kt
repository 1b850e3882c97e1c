/*
 * Builds vulcan_by_mod with a single version entry taken from the argument.
 */
package monetization

import app.ads.AdsEvent

class VulcanByModEvent(version: String)
    : AdsEvent(
    eventName = "vulcan_by_mod",
    extraInfo = mapOf(
        Pair("version", version)
    )
)
