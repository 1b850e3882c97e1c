package r9

import java.util.concurrent.atomic.AtomicBoolean

/**
 * All five phases start at START, and initialized begins false.
 */
class FiveStepState {
    var firstState = StepPhase.START
    var secondState = StepPhase.START
    var thirdState = StepPhase.START
    var fourthState = StepPhase.START
    var fifthState = StepPhase.START
    val initialized = AtomicBoolean(false)
}
