/*
 * Turns a SkuInfo into a one-line package description. The period word comes from displayName;
 * trial skus get fixed three-day trial wording, and the others show the currency code before the
 * price.
 */
package app.billing.ui

import billing.getCurrencyCode
import app.connect.logException
import co.solvaza.library.objects.SkuInfo

internal object SkuDescriptionMapper : (SkuInfo) -> String {
    override fun invoke(sku: SkuInfo): String {
        try {
            // Case-insensitive match; any other name leaves the period word blank in both
            // sentences.
            val displayString = when (sku.displayName.lowercase()) {
                "yearly" -> "year"
                "monthly" -> "month"
                "weekly" -> "week"
                else -> ""
            }
            return if (sku.isTrial) {
                "${sku.displayName} trial package - start 3 day free trial then ${
                    sku.formattedPrice
                } per $displayString, auto renew every $displayString"
            } else {
                "${sku.displayName} package - ${sku.sku.productDetails.getCurrencyCode()} ${
                    sku.formattedPrice
                } per $displayString, auto renew every $displayString"
            }
        } catch (e: Exception) {
            e.logException()
            // Any exception is logged and yields an empty description.
            return ""
        }
    }
}
