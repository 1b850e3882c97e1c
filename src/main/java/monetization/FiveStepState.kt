package monetization

import java.util.concurrent.atomic.AtomicBoolean

/**
 * All five phases start at START, and initialized begins false.
 */
class FiveStepState {
    var firstState = AdLoadStatus.START
    var secondState = AdLoadStatus.START
    var thirdState = AdLoadStatus.START
    var fourthState = AdLoadStatus.START
    var fifthState = AdLoadStatus.START
    val initialized = AtomicBoolean(false)
}
