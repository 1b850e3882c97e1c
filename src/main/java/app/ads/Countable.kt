/*
 * Requires implementers to expose a read-only integer count.
 */
package app.ads

interface Countable {
    val count: Int
}
