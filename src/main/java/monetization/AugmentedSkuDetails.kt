package monetization

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails

/**
 * purchases may be null, which is distinct from an empty list; isPurchased defaults to false.
 */
data class AugmentedSkuDetails(
    val productDetails: ProductDetails,
    var purchases: List<Purchase>?,
    var isPurchased: Boolean = false
) {
    // Always throws.
    constructor()
            : this(
        productDetails = throw NullPointerException(),
        purchases = null
    )
}
