/*
 * Helpers that read the price, currency code and price text from Play Billing ProductDetails,
 * merge purchase lists without duplicate tokens, and push product and premium state into a
 * BillingManager. Price readers pick one pricing source. For in-app products it is the one-time
 * offer. For subscriptions it is the last pricing phase of the first offer. refreshProductDetails
 * runs applySkuDetails first, then stores and posts premiumActive and marks purchase loading as
 * succeeded on the shared state object.
 */
package billing

import android.util.Log
import app.ads.BillingManager
import app.ads.PreferenceValue
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import java.text.NumberFormat
import java.util.Currency
import monetization.AugmentedSkuDetails
import monetization.StepState
import monetization.TextListHolder
import com.android.billingclient.api.ProductDetails

fun getPriceValue(productDetails: ProductDetails): Double {
    val currencyFormat = NumberFormat.getInstance()

    val currencyCodeValue = productDetails.getCurrencyCode()

    // Currency.getInstance throws IllegalArgumentException for any code that is not an ISO 4217
    // currency code.
    val currency = Currency.getInstance(currencyCodeValue)

    currencyFormat.maximumFractionDigits = currency.defaultFractionDigits
    currencyFormat.currency = currency

    val oneTimePurchaseOfferDetails = productDetails.oneTimePurchaseOfferDetails
    // Subscriptions read the last phase of the first offer. With phases [0, 9990000] the value
    // taken is 9990000.
    val discountedPriceValue: Long = if (productDetails.productType == BillingClient.ProductType.INAPP) {
        oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0
    } else {

        if (!productDetails.subscriptionOfferDetails.isNullOrEmpty()) {
            productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.priceAmountMicros ?: 0
        } else 0
    }

    // Converts micros to whole units, so 4990000 becomes 4.99. A missing offer or phase gives 0.0.
    return discountedPriceValue / 1000000.0
}


/**
 * Reads the currency code from the same phase that getPriceValue reads. Returns an empty string
 * when that offer or phase is absent.
 */
fun ProductDetails.getCurrencyCode(): String {
    val oneTimePurchaseOfferDetails = this.oneTimePurchaseOfferDetails

    val currencyCode = if (productType == BillingClient.ProductType.INAPP) {

        oneTimePurchaseOfferDetails?.priceCurrencyCode
    } else {
        if (!subscriptionOfferDetails.isNullOrEmpty()) {

            subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.priceCurrencyCode
        } else {
            null
        }
    }

    return currencyCode ?: ""
}

/**
 * Duplicates are judged by the purchase token alone. Null entries in parent never match.
 */
fun addUniquePurchase(parent: ArrayList<Purchase>, purchase: Purchase) {
    var checkId = true
    if (parent.isNotEmpty()) {
        for (element in parent) {
            if (element != null && (element.purchaseToken == purchase.purchaseToken)) {
                checkId = false
                break
            }
        }
    }

    if (checkId) {
        parent.add(purchase)
    }
}

fun addAllUniquePurchases(parent: ArrayList<Purchase>, purchases: List<Purchase>?) {
    // Each incoming purchase is checked only against parent as it stood before this call. Two
    // entries in purchases that share a token are therefore both added. A null list adds nothing.
    val uniqueList: List<Purchase> = purchases?.filter { otherPurchase ->
        var checkId = true
        if (parent.isNotEmpty()) {
            for (element in parent) {
                if (element != null && otherPurchase != null && (otherPurchase.purchaseToken == element.purchaseToken)) {
                    checkId = false
                    break
                }
            }
        }
        checkId
    } ?: ArrayList()

    parent.addAll(uniqueList)
}

/**
 * Reads the price text from the same phase that getCurrencyCode and getPriceValue read, or returns
 * an empty string.
 */
fun ProductDetails.getFormattedPrice(): String {
    val oneTimePurchaseOfferDetails = this.oneTimePurchaseOfferDetails

    val formattedPrice = if (productType == BillingClient.ProductType.INAPP) {

        oneTimePurchaseOfferDetails?.formattedPrice
    } else {
        if (!subscriptionOfferDetails.isNullOrEmpty()) {

            subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
        } else {
            null
        }
    }

    return formattedPrice ?: ""
}

/**
 * Returns the text of the first zero-priced pricing phase of the first offer, or an empty string.
 */
fun ProductDetails.getFreePhaseFormattedPrice(): String {
    return subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull { pricingPhase -> pricingPhase.priceAmountMicros == 0L }?.formattedPrice ?: ""
}

/**
 * Returns the text of the last pricing phase with a non-zero price of the first offer, or an empty string.
 */
fun ProductDetails.getPaidPhaseFormattedPrice(): String {
    // For phases [0, 4990000, 9990000] this returns the text of the 9990000 phase, while
    // getFreePhaseFormattedPrice returns the 0 phase.
    return subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.findLast { pricingPhase -> pricingPhase.priceAmountMicros != 0L }?.formattedPrice ?: ""
}
fun BillingManager.applySkuDetails(skuDetails: List<AugmentedSkuDetails?>, productPremium: String?) {
    Log.d("BillingClientManager", "productPremium $productPremium")

    // Keeps only entries with productDetails, so the forced unwrap below cannot fail.
    val arrayList = ArrayList<AugmentedSkuDetails>()
    for (next in skuDetails) {
        if (next != null && next.productDetails != null) {
            arrayList.add(next)
        }
    }
    for (skuDetail in arrayList) {
        val productId: String = skuDetail.productDetails!!.productId
        // Products listed in trackedProductIds get their inactive purchases. All other products
        // get their regular purchases.
        if (!trackedProductIds.contains(productId)) {
            skuDetail.purchases = getPurchasesBySku(productId).toList()
        } else {
            skuDetail.purchases = getInactivePurchasesBySku(productId).toList()
        }
        // Only the entry whose id equals productPremium is marked purchased. A null productPremium
        // marks none.
        skuDetail.isPurchased = productId == productPremium
    }
}

fun savePurchaseToPreferences(augmentedSkuDetails: AugmentedSkuDetails?, sharePreference: PreferenceValue) {
    val adSource = sharePreference.adSource

    if (augmentedSkuDetails != null) {
        // Only the last purchase is saved. With no purchases, label and items are both null.
        val purchase = augmentedSkuDetails.purchases?.lastOrNull()
        val orderId = purchase?.orderId
        val productId = purchase?.purchaseToken
        val packageName = purchase?.products
        val purchaseState = purchase?.purchaseState
        val purchaseTime = purchase?.purchaseTime

        val formattedPrice = augmentedSkuDetails.productDetails?.getPaidPhaseFormattedPrice()

        sharePreference.save(
            TextListHolder().apply {
                // The label holds the purchase token, and items holds the purchase's product ids.
                label = productId
                items = packageName
            }, adSource
        )
    } else {
        // Null details still overwrite the entry under adSource with an empty holder.
        sharePreference.save(TextListHolder(), adSource)
    }
}

fun BillingManager.refreshProductDetails(skuDetails: List<AugmentedSkuDetails?>, productPremium: String?) {
    try {
        // Purchases and flags on the details are updated before the premium state is saved and
        // posted.
        applySkuDetails(skuDetails, productPremium)
        sharedPreferenceStore.save(premiumActive, sharedPreferenceStore.premiumKey)
        premiumLiveData.postValue(premiumActive)
        // Changes the current state object in place, then reposts that same instance so observers
        // are notified. If no value is set, null is posted.
        val stateTracker = stateLiveData.value
        if (stateTracker != null) {
            stateTracker.purchasesState = StepState.LOAD_PURCHASE_SUCCESS
        }
        stateLiveData.postValue(stateLiveData.value)
    } catch (e: Exception) {
        e.fillInStackTrace()
    }
}

/**
 * True only when orderId contains "GPA", matched case-sensitively. A null orderId gives false.
 */
fun isGpaOrder(orderId: String?) = orderId?.contains("GPA") ?: false
