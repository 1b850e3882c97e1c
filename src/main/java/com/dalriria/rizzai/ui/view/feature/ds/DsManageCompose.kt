/*
 * Picks one of several paywall composables from a remote-config version number and gives each the
 * same billing manager and DsManageComposeActivity callbacks. The three entry points read three
 * different config pairs: at launch, general and onboarding. Each takes the pair's second value as
 * the version and matches it against fixed numbers. Any number without its own branch falls
 * through to paywallScreen, so an unknown version still shows a working paywall.
 */
package com.dalriria.rizzai.ui.view.feature.ds

import androidx.compose.runtime.Composable
import app.ads.BillingManager
import ads.ConfigDefaults
import app.ui.dsob.DsObV4View
import app.ui.onboarding.DsObV12View
import paywall.DsObV11View
import paywall.DsObV13View
import ui.dsatlaunch.DsAtLaunchV12View
import paywall.paywallScreen

/**
 * Chooses the layout by dsAtLaunchVersion. Every branch gets the same purchase and close
 * callbacks, so the buying rules stay in the activity.
 */
@Composable
fun showDsAtLaunchManageList(dsManageActivity: DsManageComposeActivity, billingClientManager: BillingManager) {
    // Version 1 reuses the onboarding V11 layout. Any value other than 1 or 2 shows
    // the version 0 paywall, paywallScreen.
    when (ConfigDefaults.dsAtLaunchVersion.second) {
        // Each branch passes the activity's finish as the close callback, so closing any of these
        // layouts ends the activity.
        1 -> DsObV11View(
            billingClientManager = billingClientManager,
            onDsItemClick = dsManageActivity::onSkuInfoItemClick,
            onDsClose = dsManageActivity::finish,
        )

        2 -> DsAtLaunchV12View(
            billingClientManager = billingClientManager,
            onDsItemClick = dsManageActivity::onSkuInfoItemClick,
            onDsClose = dsManageActivity::finish,
        )

        else -> paywallScreen(
            billingClientManager = billingClientManager,
            onDsItemClick = dsManageActivity::onSkuInfoItemClick,
            onDsClose = dsManageActivity::finish,
        )
    }
}

/**
 * Uses the same version-to-layout mapping as showDsAtLaunchManageList, but reads dsVersion
 * instead.
 */
@Composable
fun showDsManageList(dsManageActivity: DsManageComposeActivity, billingClientManager: BillingManager) {
    // Only the pair's second element is read here; the first is not used.
    val dsVersion = ConfigDefaults.dsVersion.second
    // Version 2 here shows the at-launch V12 layout, not DsObV12View, which showDsObManageList
    // uses for the same number.
    when (dsVersion) {
        1 -> DsObV11View(
            billingClientManager = billingClientManager,
            onDsItemClick = dsManageActivity::onSkuInfoItemClick,
            onDsClose = dsManageActivity::finish,
        )

        2 -> DsAtLaunchV12View(
            billingClientManager = billingClientManager,
            onDsItemClick = dsManageActivity::onSkuInfoItemClick,
            onDsClose = dsManageActivity::finish,
        )

        else -> paywallScreen(
            billingClientManager = billingClientManager,
            onDsItemClick = dsManageActivity::onSkuInfoItemClick,
            onDsClose = dsManageActivity::finish,
        )
    }
}

/**
 * Only versions 1 to 4 have their own layout. Any other value shows paywallScreen.
 */
@Composable
fun showDsObManageList(dsManageActivity: DsManageComposeActivity, billingClientManager: BillingManager) {
    // This reads dsObVersion, a config pair separate from the other two functions, so changing
    // dsVersion or dsAtLaunchVersion has no effect on this list.
    val dsVersion = ConfigDefaults.dsObVersion.second
    when (dsVersion) {
        // Version 1 maps to DsObV11View in all three functions, so a change to that view affects
        // every entry point.
        1 -> DsObV11View(
            billingClientManager = billingClientManager,
            onDsItemClick = dsManageActivity::onSkuInfoItemClick,
            onDsClose = dsManageActivity::finish,
        )

        2 -> DsObV12View(
            billingClientManager = billingClientManager,
            onDsItemClick = dsManageActivity::onSkuInfoItemClick,
            onDsClose = dsManageActivity::finish,
        )

        3 -> DsObV13View(
            billingClientManager = billingClientManager,
            onDsItemClick = dsManageActivity::onSkuInfoItemClick,
            onDsClose = dsManageActivity::finish,
        )

        // Only this list reaches DsObV4View, from app.ui.dsob. In the other two functions, 3 and 4
        // fall through to paywallScreen.
        4 -> DsObV4View(
            billingClientManager = billingClientManager,
            onDsItemClick = dsManageActivity::onSkuInfoItemClick,
            onDsClose = dsManageActivity::finish,
        )

        else -> paywallScreen(
            billingClientManager = billingClientManager,
            onDsItemClick = dsManageActivity::onSkuInfoItemClick,
            onDsClose = dsManageActivity::finish,
        )
    }
}
