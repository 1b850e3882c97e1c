package app.ads

import reflection.GenericTypeHolder

/**
 * Subclassing keeps List<String> in the generic superclass, readable after erasure.
 */
class StringListTypeToken : GenericTypeHolder<List<String>>()
