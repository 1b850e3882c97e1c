/*
 * Robolectric tests for when BillingManager grants premium. Purchases are built from JSON by
 * purchase() and given to StandInBillingClient, to BillingManager, or to the verify helpers. The
 * tests check premiumActive, activePurchases, verification stages, posted analytics events, and
 * what the paywall opens. StandInBillingClient is reset after every test, so given purchases and
 * launched flows don't carry over.
 */
package pay

import android.content.Intent
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import app.ads.BillingManager
import billing.PurchaseVerifier
import billing.checkPurchaseWhenErrorQuery
import billing.verifyPurchaseV2
import co.solvaza.library.objects.SkuInfo
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInBillingClient
import com.dalriria.rizzai.R
import com.dalriria.rizzai.ui.view.feature.ds.DsManageComposeActivity
import kotlinx.coroutines.flow.single
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import monetization.AugmentedSkuDetails
import monetization.TextListHolder
import monetization.VerifyStage
import start.AppRule
import start.Launch
import start.PostedEvents
import java.security.KeyPairGenerator
import java.security.Signature
import kotlin.jvm.internal.Ref

/** Premium follows only a purchase that passes the app's checks; Play's stand-in sells nothing by itself. */
@RunWith(RobolectricTestRunner::class)
class EntitlementTest {
    @get:Rule
    val started = AppRule()

    /**
     * The yearly plan's product id, which the tests expect in skuDetailsList once Play's plans are
     * loaded.
     */
    private val yearly = "uni.remotelabs.rizzaiwing.yearly1"

    @After
    fun clear() = StandInBillingClient.reset()

    /**
     * Builds purchase JSON with a fixed time, state 0 and a token made from the order id; for
     * example, purchase("GPA.1") gets token-GPA.1. The default signature is a fixed string and is
     * not made with any key this test holds.
     */
    private fun purchase(orderId: String, signature: String = "c2lnbmVk", product: String = yearly, autoRenewing: Boolean = true) =
        Purchase(
            JSONObject().put("orderId", orderId).put("packageName", "com.dalriria.rizzai").put("productId", product)
                .put("purchaseTime", 1_700_000_000_000).put("purchaseState", 0).put("purchaseToken", "token-$orderId")
                .put("autoRenewing", autoRenewing).put("acknowledged", true).toString(),
            signature,
        )

    private fun billing() = GlobalContext.get().get<BillingManager>()

    @Test
    fun withNoPurchaseTheUserStaysFreeAndAPurchaseNotSignedWithTheAppsKeyIsRejected() {
        val events = PostedEvents()
        // Given before the app starts; the launch is then expected to reject it and post
        // vulcan_verify_purchase_fail.
        StandInBillingClient.givePurchase(purchase("GPA.3301-2202-1103-00004"))
        Launch.playReady()
        assertTrue(Launch.waitUntil { "vulcan_verify_purchase_fail" in events.names })
        assertFalse(billing().premiumActive)
        assertTrue(billing().activePurchases.isEmpty())
        events.close()
    }

    @Test
    fun theSignatureCheckPassesOnlyTheJsonThatTheKeySigned() {
        // A fresh 2048-bit RSA pair. The test signs the JSON itself and installs a verifier
        // holding the public key, so the check runs against a known key.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        val json = purchase("GPA.1").originalJson
        // SHA1withRSA over the JSON bytes, Base64 without line breaks. The first assertion only
        // passes if the verifier uses this same scheme.
        val signed = Base64.encodeToString(Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private); update(json.toByteArray()); sign()
        }, Base64.NO_WRAP)
        val billing = billing()
        billing.verifier = PurchaseVerifier(Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP))
        assertTrue(billing.verifyPurchases(listOf(Purchase(json, signed))))
        // Reusing the signature on JSON with another order id must fail. A signature string that
        // was not made over this JSON must fail as well.
        assertFalse(billing.verifyPurchases(listOf(Purchase(json.replace("GPA.1", "GPA.2"), signed))))
        assertFalse(billing.verifyPurchases(listOf(Purchase(json, "bm90IGEgc2lnbmF0dXJl"))))
    }

    @Test
    fun onlyGooglePlayOrderIdsPassWithoutTheServerCheck() {
        val billing = billing()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Runs the flow off the main thread with the looper still turning, and takes the stage of
        // its single result.
        fun stage(p: Purchase) = Launch.off { verifyPurchaseV2(0, false, p, context, billing.sharedPreferenceStore, true).single().stage }
        assertEquals(VerifyStage.VERIFY_IGNORE, stage(purchase("GPA.3301-2202-1103-00004")))
        // A purely numeric order id, with no GPA. prefix, fails instead of being let through.
        assertEquals(VerifyStage.VERIFY_FAIL, stage(purchase("12999763169054705758.1371079406387615")))
    }

    @Test
    fun thePlayDeveloperApiRefusalEndsAStoredPremium() {
        val billing = billing().also { Launch.playReady() }
        billing.premiumActive = true
        // A plan holder whose label has the token format and whose items list the yearly product.
        val plan = Ref.ObjectRef<TextListHolder>().apply { element = TextListHolder().apply { label = "token-1"; items = listOf(yearly) } }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        Launch.off { checkPurchaseWhenErrorQuery(context, R.raw.uni_adjust, plan, billing, billing.sharedPreferenceStore, billing.skuDetailsList) }
        assertFalse(billing.premiumActive)
    }

    @Test
    fun anOwnedLifetimeBlocksABuyAndAnAutoRenewingPlanOpensItsManagement() {
        Launch.playReady()
        val billing = billing()
        val details = billing.skuDetailsList.first { it.productDetails.productId == yearly }.productDetails
        val storeConfig = ads.ConfigDefaults.itemStoreConfig
        val before = storeConfig.second
        // The store config lists only the lifetime item during this check. The finally block
        // restores the old value even if an assertion throws.
        storeConfig.second = """[{"item":"uni.remotelabs.rizzaiwing.lifetime1","title":"Lifetime","format":"Once","type":"inapp","isPromoted":false}]"""
        try {
            owned(details)
        } finally {
            storeConfig.second = before
        }
    }

    private fun owned(details: com.android.billingclient.api.ProductDetails) {
        val billing = billing()
        val intent = Intent(ApplicationProvider.getApplicationContext(), DsManageComposeActivity::class.java).putExtra("store_type", "DS")
        val paywall = Robolectric.buildActivity(DsManageComposeActivity::class.java, intent).create().get()

        // The user owns the non-renewing lifetime item, so tapping yearly without a purchase of
        // its own must launch no Play flow.
        billing.purchasesLiveData.value = listOf(purchase("GPA.9", product = "uni.remotelabs.rizzaiwing.lifetime1", autoRenewing = false))
        paywall.onSkuInfoItemClick(SkuInfo(AugmentedSkuDetails(details, null), null))
        assertTrue(StandInBillingClient.launchedFlows.isEmpty())

        // The same plan carrying an auto-renewing purchase opens a management link instead, with
        // sku in its data.
        paywall.onSkuInfoItemClick(SkuInfo(AugmentedSkuDetails(details, listOf(purchase("GPA.8"))), null))
        val opened = shadowOf(paywall).nextStartedActivity
        assertTrue(opened.data.toString(), opened.data.toString().contains("sku=$yearly"))
    }
}
