/*
 * Pairs an optional label with an applink flag, printed as Applink(label) or Unclassified.
 */
package app.applink

class ApplinkStatus(
    val label: String?,
    val isApplink: Boolean
) {
    override fun toString(): String {
        val state = if (isApplink) "Applink" else "Unclassified"
        return label?.let { "$state($it)" } ?: state
    }
}
