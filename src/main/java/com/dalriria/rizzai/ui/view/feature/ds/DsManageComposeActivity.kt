/*
 * A purchase screen that picks one of three Compose lists from the "store_type" intent extra and
 * routes item taps either to a new billing flow or to subscription management. It closes once
 * premium is active or the billing manager's purchase list becomes non-empty. A tap first looks
 * for the item's own auto-renewing purchases, then checks lifetime ownership against the item
 * store parsed from ConfigDefaults. Destroy posts the auto-show flag to analytics, and resume
 * registers tracking info with the billing manager.
 */
package com.dalriria.rizzai.ui.view.feature.ds

import android.os.Bundle
import androidx.activity.compose.setContent
import app.base.BaseComposeActivity
import app.ads.AnalyticsTracker
import co.solvaza.library.objects.IAPItem
import co.solvaza.library.objects.SkuInfo
import com.dalriria.rizzai.App
import ads.ConfigDefaults
import androidx.activity.enableEdgeToEdge
import app.rizz.util.StoreType
import app.rizz.util.ToggleState

class DsManageComposeActivity : BaseComposeActivity() {

    /**
     * Default used when the extra is absent; onCreate assigns it before setContent reads it.
     */
    var storeType: StoreType = StoreType.DS_OB

    /** Whether the screen opened by itself (at launch) rather than from a tap. */
    private val isAutoShow: Boolean? get() = intent?.getBooleanExtra("KEY_IS_AUTO_SHOW", false)

    fun onSkuInfoItemClick(item: SkuInfo) {
        App.appInitialized = true

        // The second element of the config pair holds the JSON text of the item list.
        val jsonVal = ConfigDefaults.itemStoreConfig.second.toString()
        val itemStore: List<IAPItem> = IAPItem.parseList(jsonVal)

        val autoPurchases = item.sku.purchases
            ?.filter { it.isAutoRenewing }

        // Only with no auto-renewing purchase on the tapped item is a new purchase considered;
        // otherwise the store's subscription page for its product id opens.
        if (autoPurchases.isNullOrEmpty()) {
            // Nothing to buy when a lifetime item is already owned
            val lifetimePurchases = billingManager.purchasesLiveData.value
                .orEmpty()
                .filter { purchase ->
                    itemStore
                        .firstOrNull { iapItem ->
                            iapItem.isLifetime() && purchase.products.any { iapItem.item == it }
                        } != null
                }
            if (lifetimePurchases.isEmpty()) {
                // Product of the current auto-renewing subscription, if any, is handed to the billing flow
                val orderId = billingManager.purchasesLiveData.value.orEmpty()
                    .firstOrNull { p -> p.isAutoRenewing }
                    ?.products
                    ?.firstOrNull()
                billingManager.launchBillingFlow(this@DsManageComposeActivity, item.sku, orderId)
            }
        } else {
            startActivity(billingManager.createManageSubscriptionIntent(item.sku.productDetails.productId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // finish() does not return early, so the remaining setup below still runs.
        if (billingManager.premiumActive) {
            finish()
        }
        // Any purchase at all closes the screen, including when the observer first receives an
        // already non-empty list.
        billingManager.purchasesLiveData.observe(this) {
            if (it.isNotEmpty()) {
                finish()
            }
        }

        val store = intent.getStringExtra("store_type")
        // valueOf throws IllegalArgumentException for a name that matches no entry.
        storeType = StoreType.valueOf(store ?: StoreType.DS_OB.name)

        enableEdgeToEdge()

        setContent {
            when (storeType) {
                StoreType.DS_AL -> showDsAtLaunchManageList(this@DsManageComposeActivity, billingManager)
                StoreType.DS -> showDsManageList(this@DsManageComposeActivity, billingManager)
                StoreType.DS_OB -> showDsObManageList(this@DsManageComposeActivity, billingManager)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null isAutoShow is tracked as false.
        AnalyticsTracker.post(ToggleState(isAutoShow ?: false))
    }

    override fun onResume() {
        super.onResume()
        // The class's simple name fills both screen identifiers.
        billingManager.setTrackingInfo(
            DsManageComposeActivity::class.java.simpleName,
            DsManageComposeActivity::class.java.simpleName,
            trackingSource,
            trackingProperties,
        )
    }
}
