package monetization

import java.util.concurrent.atomic.AtomicInteger

/**
 * All three states start at START, and the counter starts at zero.
 */
class StateTracker {
    var primaryState = StepState.START
    var secondaryState = StepState.START
    var tertiaryState = StepState.START
    val counter = AtomicInteger(0)
}
