package monetization

import java.util.concurrent.atomic.AtomicBoolean

/**
 * The load state of each ad format, all starting at START; initialized begins false.
 */
class AdFormatStates {
    var bannerState = AdLoadStatus.START
    var interstitialState = AdLoadStatus.START
    var nativeState = AdLoadStatus.START
    var rewardedState = AdLoadStatus.START
    var appOpenState = AdLoadStatus.START
    val initialized = AtomicBoolean(false)
}
