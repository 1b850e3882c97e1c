package events

/** Asks the main screen to open the store; purchase says the store is opened to buy. */
data class StoreEvent(
    val purchase: Boolean,
    val source: String,
    val placement: String,
)
