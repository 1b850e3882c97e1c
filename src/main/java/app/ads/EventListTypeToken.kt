package app.ads

import r9.EventConfig
import reflection.GenericTypeHolder

/**
 * Subclassing keeps EventConfig in the superclass signature, which survives erasure.
 */
class EventListTypeToken : GenericTypeHolder<EventConfig>()
