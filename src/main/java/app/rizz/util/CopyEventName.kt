/*
 * Forms the name "click_copy_" followed by the given type's key.
 */
package app.rizz.util

class CopyEventName(val rizzType: RizzType) {
    fun eventName(): String {
        return "click_copy_" + rizzType.key
    }
}
