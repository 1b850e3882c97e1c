package app.ads

import reflection.GenericTypeHolder

/**
 * Keeps List<String> in the generic superclass signature.
 */
class StringListSecondTypeToken : GenericTypeHolder<List<String>>()
