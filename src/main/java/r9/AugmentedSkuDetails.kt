package r9

import com.android.billingclient.api.Purchase
import eb.ProductDetailsData

/**
 * purchases may be null, which is distinct from an empty list; localPremium defaults to false.
 */
data class AugmentedSkuDetails(
    val skuDetails: ProductDetailsData,
    var purchases: List<Purchase>?,
    var localPremium: Boolean = false
) {
    // Always throws.
    constructor()
            : this(
        skuDetails = throw NullPointerException(),
        purchases = null
    )
}
