/*
 * Mutable flags, a load phase and two separate StateTracker instances, all starting fresh.
 */
package monetization

import app.ads.LoadState

class ReadinessState {
    var loading = false
    var readyTracker = StateTracker()
    var ready = false
    var phase = LoadState.START
    var tracker = StateTracker()
}
