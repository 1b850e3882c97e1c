/*
 * Forms the name "click_rizz_" followed by the given type's key.
 */
package app.rizz.util

class RizzEventName(val type: RizzType) {
    fun eventName(): String {
        return "click_rizz_" + type.key
    }
}
