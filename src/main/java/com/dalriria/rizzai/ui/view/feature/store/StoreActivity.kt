/*
 * Hosts the Compose store screen and turns a tap on an item into one of three outcomes: opening
 * subscription management, doing nothing, or starting a purchase. The click handler first checks
 * the tapped product's own purchases for an auto-renewing one. Next it checks billingManager's
 * current purchases against the lifetime items parsed from ConfigDefaults.itemStoreConfig. Only
 * then does it launch the billing flow, passing the product id of an existing auto-renewing
 * purchase when there is one. onResume sets the billing manager's tracking info again each time
 * the screen resumes.
 */
package com.dalriria.rizzai.ui.view.feature.store

import android.os.Bundle
import androidx.activity.compose.setContent
import app.base.BaseComposeActivity
import co.solvaza.library.objects.IAPItem
import com.dalriria.rizzai.App
import com.dalriria.rizzai.R
import androidx.activity.enableEdgeToEdge
import app.store.StoreView
import ads.ConfigDefaults

class StoreActivity : BaseComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme is in place before the base activity initializes.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // On every tap, the handler sets App.appInitialized and re-parses the config's second
            // component as text into IAPItem entries; null purchases on the tapped sku count as no
            // active subscription.
            StoreView(
                billingManager,
                onDsItemClick = { skuInfo ->
                    App.appInitialized = true
                    val itemIdList =
                        ConfigDefaults.itemStoreConfig.second.toString()
                            .run(IAPItem.Companion::parseList)

                    val hasActiveSubscription = skuInfo.sku.purchases
                        ?.any { it.isAutoRenewing } == true

                    // An auto-renewing subscription is already active: open its management
                    if (hasActiveSubscription) {
                        // The management intent uses the tapped product's own id.
                        startActivity(billingManager.createManageSubscriptionIntent(skuInfo.sku.productDetails.productId))
                        return@StoreView
                    }

                    val lifetimeSubscriptionPurchase =
                        billingManager.purchasesLiveData.value?.any { lifetimePurchase ->
                            itemIdList.any { item ->
                                item.isLifetime() && lifetimePurchase.products.any { it == item.item }
                            }
                        } ?: false

                    // A lifetime item is already owned: nothing to buy
                    if (lifetimeSubscriptionPurchase) {
                        return@StoreView
                    }

                    val subscriptionPurchase =
                        billingManager.purchasesLiveData.value?.firstOrNull {
                            // The first auto-renewing purchase supplies the product id passed as
                            // chosenSubscription; if there is none, or its product list is empty,
                            // null is passed.
                            it.isAutoRenewing
                        }
                    val chosenSubscription =
                        subscriptionPurchase?.products?.takeIf { it.isNotEmpty() }?.first()

                    billingManager.launchBillingFlow(
                        this,
                        skuInfo.sku,
                        chosenSubscription
                    )
                },
                onDsClose = { finish() }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the tracking info is set again each time the activity returns
        // to the foreground.
        billingManager.setTrackingInfo("StoreActivity", "StoreActivity", trackingSource, trackingProperties)
    }
}
