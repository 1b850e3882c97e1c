package app.rizz.util

import reflect.TypeCapture

/**
 * Subclassing keeps the List<Any> type argument available at runtime through the generic
 * superclass.
 */
class RizzListType : TypeCapture<List<Any>>()
