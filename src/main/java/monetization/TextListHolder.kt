/*
 * Mutable holder of an optional label and string list, both null at first.
 */
package monetization

class TextListHolder {
    var label: String? = null
    var items: List<String>? = null
}
