/*
 * Stores type, enabled and value; label isn't stored, and active is always true.
 */
package app.rizz.util

class TrackingParams(
    val type: StoreType,
    val enabled: Boolean,
    val value: String,
    label: String,
) {
    val active: Boolean = true
    val extras: HashMap<String, String> = HashMap()
}
