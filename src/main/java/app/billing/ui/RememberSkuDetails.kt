/*
 * Builds Compose state holding the store entries to show. It combines product details from the
 * billing manager, the IAP key list, a store config parsed from promoNativeConfig and the current
 * purchases. Collection runs only while the lifecycle is at least STARTED, and collectLatest
 * cancels a rebuild in progress when new details arrive. Products without details, or without a
 * matching IAPItem, are dropped. The order follows the config's item list, then purchased product
 * ids.
 */
package app.billing.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.flowWithLifecycle
import co.solvaza.library.objects.IAPItem
import co.solvaza.library.objects.SkuInfo
import co.solvaza.library.objects.StoreConfigItem
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import app.ads.BillingManager
import app.base.BaseApplication

@Composable
internal fun rememberSkuDetails(
    billingManager: BillingManager,
    purchases: State<List<Purchase>?>,
    promoNativeConfig: String?,
    storeType: String,
): State<List<SkuInfo>> {
    val lifecycleOwner = LocalLifecycleOwner.current

    return produceState(initialValue = listOf()) {
        billingManager.skuDetailsLiveData.asFlow()
            .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            // Re-emits for new details (a copy, as the same list is posted again once filled), or
            // when the purchase list switches between empty and non-empty
            .distinctUntilChangedBy { it.orEmpty().toList() to !purchases.value.isNullOrEmpty() }
            .collectLatest {
                val iapItems = IAPItem.parseList(BaseApplication.instance.iapKey).ifEmpty {
                    emptyList()
                }

                @Suppress("NAME_SHADOWING")
                val it = it.orEmpty()

                // With no IAP items, no key or no config, the state keeps its previous value
                // rather than being cleared.
                if (iapItems.isEmpty() || BaseApplication.instance.iapKey == null || promoNativeConfig == null) {
                    return@collectLatest
                }

                // Takes the first config entry whose type equals storeType. With no match,
                // storeConfigItem is null and the list below comes from purchased products alone.
                val storeConfigItem = when {
                    storeType == StoreConfigItem.TYPE_DIRECT_STORE -> {
                        StoreConfigItem.parseList(promoNativeConfig)
                            .find { it.type == StoreConfigItem.TYPE_DIRECT_STORE }
                    }

                    storeType == StoreConfigItem.TYPE_STORE -> {
                        StoreConfigItem.parseList(promoNativeConfig)
                            .find { it.type == StoreConfigItem.TYPE_STORE }
                    }

                    else -> {
                        StoreConfigItem.parseList(promoNativeConfig).find { it.type == storeType }
                    }
                }

                // Pairs each details entry with the IAPItem whose item equals its productId. Null
                // entries, null details and unmatched ids are dropped.
                val listIAParsed = it.mapNotNull { item ->
                    item?.let {
                        val skuDetails = it.productDetails
                        if (skuDetails != null) {
                            val iapItem =
                                iapItems.filterNotNull().find { it.item == skuDetails.productId }

                            if (iapItem != null) {
                                return@mapNotNull SkuInfo(
                                    sku = it,
                                    iapItem = iapItem
                                )
                            } else {
                                return@mapNotNull null
                            }
                        } else {
                            return@mapNotNull null
                        }
                    }
                }

                // Reads purchasesLiveData directly, not the purchases state, and takes each
                // purchase's first product id. A purchase with no products gives null, which
                // matches no entry below.
                val listSku = billingManager.purchasesLiveData.value.orEmpty().map { purchase ->
                    purchase?.let {
                        if (it.products.isNotEmpty() == true) {
                            it.products.first()
                        } else {
                            null
                        }
                    }
                }

                // Example: config items [a, b] plus purchased [b, c] give a, b, c after distinct.
                // Each id then maps to the first parsed entry with that productId, and ids with no
                // entry vanish.
                val list = (storeConfigItem?.items ?: emptyList()).asSequence()
                    .plus(listSku)
                    .distinct()
                    .mapNotNull { item ->
                        listIAParsed.filter { it.sku?.productDetails != null }
                            .find { it.sku?.productDetails?.productId == item }
                    }
                    .filter { it.iapItem != null }
                    .map {
                        // Sets the promoted flag in place on the IAPItem when its productId
                        // contains the config's promoted text.
                        it.iapItem?.let { item ->
                            val isPromoted =
                                it.sku?.productDetails != null && it.sku.productDetails.productId.contains(
                                    storeConfigItem?.promoted.orEmpty()
                                )
                            item.promotedStoreConfig = isPromoted
                        }
                        it
                    }.toList()

                // Replaces the state only when some new entry is missing from it, using SkuInfo
                // equality. Example: a value of [A, B] and a new list of [A] leave [A, B] in
                // place.
                if (!value.containsAll(list)) {
                    value = list
                }
            }
    }
}
