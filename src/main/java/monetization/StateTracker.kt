/*
 * Mutable record of three step states starting at START, plus an atomic counter starting at zero.
 */
package monetization

import java.util.concurrent.atomic.AtomicInteger

class StateTracker {
    var connectionState = StepState.START
    var productsState = StepState.START
    var purchasesState = StepState.START
    val counter = AtomicInteger(0)
}
