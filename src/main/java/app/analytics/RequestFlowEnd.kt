package app.analytics

import kotlinx.coroutines.flow.FlowCollector

/**
 * Ends a request flow without a reply. Its collector then sees an empty flow, which the screens
 * show as the request error.
 */
fun FlowCollector<*>.emitFailure() = Unit

/** Stops a request flow here without a reply, as emitFailure does. */
fun FlowCollector<*>.pause() = Unit
