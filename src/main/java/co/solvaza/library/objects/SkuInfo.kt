package co.solvaza.library.objects

import billing.getFormattedPrice
import billing.getFreePhaseFormattedPrice
import monetization.AugmentedSkuDetails

/** A product as the paywalls list it: Play's details with the store config's item. */
data class SkuInfo(
    val sku: AugmentedSkuDetails,
    val iapItem: IAPItem?,
) {
    val displayName: String get() = iapItem?.title ?: sku.productDetails.name

    /** The recurring price, as Play formats it. */
    val formattedPrice: String get() = sku.productDetails.getFormattedPrice()

    /** A free phase comes first: the plan starts with a trial. */
    val isTrial: Boolean get() = sku.productDetails.getFreePhaseFormattedPrice().isNotEmpty()

    val isPromoted: Boolean get() = iapItem?.isPromoted == true || iapItem?.promotedStoreConfig == true

    /** The store config's line for the plan, with the price in place of its %@ or %d. */
    val moreDescription: String? get() = iapItem?.parseFormat(formattedPrice)?.replace("%d", formattedPrice)
}
