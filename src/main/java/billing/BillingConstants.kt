/*
 * Holds two integer code constants, with the values 1 and 2.
 */
package billing

object BillingConstants {

    const val FIRST_CODE = 1

    const val SECOND_CODE = 2
}
