/*
 * Holds one integer constant whose value is zero.
 */
package app.constants

object Constants {
    const val zero: Int = 0
}
