package app.ads

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import org.json.JSONObject
import androidx.lifecycle.MutableLiveData
import app.base.BaseComposeActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalriria.rizzai.R
import billing.checkPurchaseWhenErrorQuery
import billing.verifyPurchaseV2
import billing.addUniquePurchase
import billing.addAllUniquePurchases
import billing.applySkuDetails
import billing.getFormattedPrice
import billing.getCurrencyCode
import billing.getPriceValue
import billing.isGpaOrder
import billing.savePurchaseToPreferences
import billing.refreshProductDetails
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import monetization.AugmentedSkuDetails
import monetization.BillingFlowEvent
import monetization.DsItemClickEvent
import monetization.EventConfig
import monetization.PurchaseIoException
import monetization.TextListHolder
import monetization.PurchaseRevenueEvent
import monetization.VulcanInAppPurchase
import monetization.StateTracker
import monetization.StepState
import monetization.VerifyMethod
import monetization.VulcanVerifyPurchaseFail
import monetization.VerifyStage
import monetization.VerifyState
import billing.PurchaseVerifier
import app.connect.getDefaultPrefs
import app.connect.isNetworkAvailable
import app.connect.logCustomKey as logBillingEvent
import kotlinx.coroutines.Job
import app.connect.logException as reportBillingError
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implements all four Play Billing listener interfaces itself, so the same instance is passed as
 * the callback to setListener, startConnection, queryPurchasesAsync and queryProductDetailsAsync.
 * Its fields are written from those callbacks and from coroutines on Dispatchers.IO without
 * locking.
 */
class BillingManager(application: Application, trackingExtraInfo: Map<String, String>) : PurchasesResponseListener,
    BillingClientStateListener, ProductDetailsResponseListener, PurchasesUpdatedListener {

    /**
     * Application context, used to build the client, read string resources and check the network;
     * launchBillingFlow uses the Activity it is given but does not keep it.
     */
    val appContext: Context = application

    var productIds: List<String> = emptyList()
    var userId: String? = null
    var trackingId: String? = null
    var dsCondition: String? = null
    var trackingExtraInfo: Map<String, String> = trackingExtraInfo
    val tag: String = BillingManager::class.java.simpleName
    /**
     * Purchases whose products are not in trackedProductIds. getPurchasesBySku reads this list,
     * and refreshEntitlements treats a non-empty list as premium. Several methods swap in a new
     * list instead of clearing this one, so a list already posted through purchasesLiveData keeps
     * its old contents.
     */
    var activePurchases: ArrayList<Purchase> = ArrayList()
    /**
     * Purchases of tracked product ids. processAddPurchases empties it when trackedProductIds is
     * empty.
     */
    var inactivePurchases: ArrayList<Purchase> = ArrayList()
    /**
     * Known products, each paired with its purchases. onProductDetailsResponse only appends ids
     * not present yet; onDestroy and updateProductIds replace it with an empty list.
     */
    var skuDetailsList: ArrayList<AugmentedSkuDetails> = ArrayList()
    /**
     * Signature checker used by verifyPurchases; onCreate replaces it with one built from a
     * non-empty orderId.
     */
    var verifier = PurchaseVerifier("")
    lateinit var billingClient: BillingClient
    /** A purchase flow that waits for Play's answer; the answer cancels it. */
    var pendingJob: Job? = null
    /**
     * Attempt counter for retryConnection, read with getAndIncrement; connectIfNeeded sets it back
     * to 1 when it gives up for lack of network.
     */
    val retryAttempts = AtomicInteger(1)
    /**
     * Base back-off in milliseconds; retryConnection waits 2^attempt times this value.
     */
    val retryDelayMillis = 500
    /**
     * retryConnection stops and marks STOP_CONNECT once the attempt counter reaches this value.
     */
    val maxRetries = 1
    /**
     * Bound used by retryWhen on the verifyPurchaseV2 flow. Attempts count from 0, so a
     * PurchaseIoException is retried at attempts 0 and 1, and a third failure goes to catch: at
     * most three runs.
     */
    val retryErrorLimit = 2

    /**
     * Preference wrapper for the premium flag, the local plan, a cached price per product id and
     * the persisted tracking data.
     */
    val sharedPreferenceStore: PreferenceValue = PreferenceValue(application)
    /**
     * Receives the active purchase list after each processing pass; inactivePurchasesLiveData does
     * the same for the inactive list.
     */
    val purchasesLiveData = MutableLiveData<List<Purchase>>()
    val inactivePurchasesLiveData = MutableLiveData<List<Purchase>>()
    /**
     * Product ids whose purchases are filed as inactive and whose product details get inactive
     * purchases attached; isLifetimeProduct also counts them as lifetime while no details are
     * loaded.
     */
    var trackedProductIds: ArrayList<String> = ArrayList()

    //Event Observer
    var premiumActive = sharedPreferenceStore.isPremium()
    /**
     * Seeded from the stored premium flag and re-posted by onCreate and by onBillingSetupFinished
     * on its listed failure codes.
     */
    val premiumLiveData: MutableLiveData<Boolean> = MutableLiveData(premiumActive)
    /**
     * Read-only view of premiumLiveData under the name observers use.
     */
    val isPremium: MutableLiveData<Boolean> get() = premiumLiveData
    /**
     * Holds one StateTracker that methods mutate in place and then re-post. Because the object is
     * shared, the guards in the query methods see a new step state at once, before the posted
     * value reaches observers.
     */
    val stateLiveData = MutableLiveData(StateTracker())
    /**
     * Latest verification outcome; onDestroy posts an empty VerifyState.
     */
    val purchaseResultLiveData = MutableLiveData(VerifyState())
    val skuDetailsLiveData = MutableLiveData<List<AugmentedSkuDetails>>()

    /**
     * When true, VerifyResultHandler adds each purchase's orderId to trackingExtraInfo before
     * sending the purchase event.
     */
    var hasOrderId: Boolean = false
    /**
     * Set once connectIfNeeded has called startConnection; after that, a missing network ends the
     * attempts instead of starting another connection.
     */
    var waitingForConnection: Boolean = false
    /**
     * When true, refreshEntitlements also runs isLifetimeProduct on the product that has
     * purchases.
     */
    var lifetimeCheckPending: Boolean = false
    /**
     * Launch source from onCreate, passed on to verifyPurchaseV2 and checkPurchaseWhenErrorQuery.
     */
    var launchMode: Int = 0
    /**
     * Product of the last launched flow. VerifyResultHandler takes price and currency from it for
     * every purchase it reports.
     */
    var pendingSku: AugmentedSkuDetails? = null
    /**
     * Set after a launch and cleared by onPurchasesUpdated, so a second tap while Play's sheet is
     * open does nothing.
     */
    var launchInProgress: Boolean = false


    /**
     * Builds and connects the client, records the verifier and launch mode, and re-reads the
     * premium flag. It must run before any method that touches billingClient, because that field
     * is lateinit.
     */
    fun onCreate(orderId: String?, launchFrom: Int) {
        val lifetimeProducts = ArrayList<String>()
        if (lifetimeProducts.isNotEmpty()) {
            trackedProductIds = lifetimeProducts
        }
        Log.d(tag, "ON_CREATE")
        // Resets the tracker for this session; the new object becomes .value only when the post
        // runs on the main thread.
        stateLiveData.postValue(StateTracker())

        // A client that is ready is reused; a missing or not-ready one is replaced by a new client
        // with this instance as its purchase listener.
        if (!::billingClient.isInitialized || !billingClient.isReady) {
            billingClient = BillingClient.newBuilder(appContext)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()

            connectIfNeeded()
        }

        // A null or empty orderId keeps the current verifier.
        if (!orderId.isNullOrEmpty()) {
            verifier = PurchaseVerifier(orderId)
        }

        // Read later by the verification paths, not when the client connects.
        launchMode = launchFrom

        premiumActive = sharedPreferenceStore.isPremium()
        premiumLiveData.postValue(premiumActive)
    }

    /**
     * Returns the first purchase whose first product is not tracked. For example, with tracked [L]
     * and purchases for [L] then [S], it returns the S purchase. It returns null for null input or
     * when every purchase is tracked.
     */
    fun findNewPurchase(purchases: List<Purchase>?): Purchase? {
        return purchases?.firstOrNull { purchase ->
            val product = purchase.products.firstOrNull()
            !trackedProductIds.contains(product)
        }
    }

    /**
     * Local signature check run before verifyPurchaseV2. Every purchase must carry signed JSON and
     * a signature that verify accepts against the key. One missing field, one rejected signature
     * or any exception fails the whole list.
     */
    fun verifyPurchases(purchases: List<Purchase>?): Boolean {
        // With no key or no purchases there is nothing to check, so the list passes.
        if ((verifier.publicKey as String).isEmpty() || purchases.isNullOrEmpty()) {
            return true
        }
        for (purchase in purchases) {
            val currentVerifier = verifier
            val signedData = purchase.originalJson
            val signature = purchase.signature
            val publicKey = currentVerifier.publicKey
            try {
                if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(publicKey as String) && !TextUtils.isEmpty(signature)) {
                    // The key object is regenerated from its string for each purchase in the loop.
                    if (!currentVerifier.verify(currentVerifier.generatePublicKey(publicKey), signedData, signature)) {
                        return false
                    }
                } else {
                    // Missing data is logged under the verifier's own tag and counts as a failure.
                    Log.e(currentVerifier.tag as String, "Purchase verification failed: missing data.")
                    return false
                }
            } catch (e: Exception) {
                // A failed check counts as not verified
                return false
            }
        }
        return true
    }

    /**
     * Stores the analytics context for the next purchase; saveTrackingInfo writes it to
     * preferences only while dsCondition is empty.
     */
    fun setTrackingInfo(
        userId: String?,
        trackingId: String?,
        dsCondition: String,
        trackingExtraInfo: Map<String, String>
    ) {
        this.userId = userId
        this.trackingId = trackingId
        this.dsCondition = dsCondition
        this.trackingExtraInfo = trackingExtraInfo
        saveTrackingInfo()
    }

    /**
     * Ends the connection when it is ready, then empties the lists and posts STOP states and an
     * empty VerifyState so observers reset. The next onCreate builds a new client because this one
     * no longer reports ready.
     */
    fun onDestroy() {
        Log.d(tag, "ON_DESTROY")
        if(isBillingConnected()) {
            Log.d(tag, "BillingClient can only be used once -- closing connection")
            billingClient.endConnection()
        }
        activePurchases = ArrayList()
        inactivePurchases = ArrayList()
        skuDetailsList = ArrayList()

        purchasesLiveData.postValue(activePurchases)
        skuDetailsLiveData.postValue(skuDetailsList)
        // The tracker is changed in place and re-posted; when its value is null these lines do
        // nothing.
        stateLiveData.value?.connectionState = StepState.STOP
        stateLiveData.value?.productsState = StepState.STOP
        stateLiveData.value?.purchasesState = StepState.STOP
        stateLiveData.postValue(stateLiveData.value)
        purchaseResultLiveData.postValue(VerifyState())
    }

    /**
     * Adds only ids not already present, placing them in front; for example, current [a, b] and
     * input [b, c] gives [c, a, b]. Any addition clears the cached purchases and products and
     * queries again; input with no new ids changes nothing.
     */
    fun updateProductIds(productIds: List<String>) {
        val newSkuList = ArrayList<String>()
        for (sku in productIds) {
            if (this.productIds.none { s -> s == sku }) {
                newSkuList.add(sku)
            }
        }
        if (newSkuList.isNotEmpty()) {
            this.productIds = newSkuList + this.productIds
            inactivePurchases = ArrayList()
            activePurchases = ArrayList()
            skuDetailsList = ArrayList()

            purchasesLiveData.postValue(activePurchases)
            inactivePurchasesLiveData.postValue(inactivePurchases)
            skuDetailsLiveData.postValue(skuDetailsList)
            refreshBillingData()
        }
        for (sku in this.productIds) {
            val skuMessage = "--sku: $sku"
        }
    }

    /**
     * Answer to queryPurchasesAsync, arriving once per product type. Success passes the list, or
     * null when it is empty, to processPurchases. Failure marks LOAD_PURCHASE_FAIL and, if the
     * stored local plan has items, hands it to checkPurchaseWhenErrorQuery on Dispatchers.IO.
     */
    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        if (result.responseCode == 0) {
            if (purchases.isNotEmpty()) {
                processPurchases(purchases)
            } else {
                processPurchases(null)
            }
        } else {
            stateLiveData.value?.purchasesState = StepState.LOAD_PURCHASE_FAIL
            stateLiveData.postValue(stateLiveData.value)

            val mode = launchMode
            val skus = skuDetailsList
            val ctx = appContext
            val pref = sharedPreferenceStore

            // The plan is passed inside an ObjectRef holder, the form checkPurchaseWhenErrorQuery
            // takes.
            val paramsData = Ref.ObjectRef<TextListHolder>()
            paramsData.element = pref.getLocalPlan()
            val param = paramsData.element.items

            if (!param.isNullOrEmpty()) {
                CoroutineScope(Dispatchers.IO).launch {
                    checkPurchaseWhenErrorQuery(ctx, mode, paramsData, this@BillingManager, pref, skus)
                }
            }
        }
    }

    /**
     * Result of startConnection. It resets the product and purchase steps to STOP so the LOADING
     * guards in queryAllSkuDetails and queryPurchases let new queries through, then fetches data
     * on success.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(tag, "onBillingSetupFinished: $responseCode $debugMessage")

        // The connection state follows isReady, not the response code.
        stateLiveData.value?.connectionState = if (billingClient.isReady) StepState.CONNECTED else StepState.CONNECT_FAIL
        stateLiveData.value?.productsState = StepState.STOP
        stateLiveData.value?.purchasesState = StepState.STOP
        stateLiveData.postValue(stateLiveData.value)

        when (responseCode) {
            0 -> {
                if (billingClient.isReady) {
                    refreshBillingData()
                }
            }

            -2, 3, 5 -> {
                // For -2 and the two codes this class elsewhere labels BILLING_UNAVAILABLE and
                // DEVELOPER_ERROR, premium is shown as off and a reconnect is scheduled. Other
                // failure codes change nothing beyond the states set above.
                premiumActive = false
                premiumLiveData.postValue(false)
                retryConnection { connectIfNeeded() }
            }

            else -> {}
        }
    }

    /**
     * Reconnects through retryConnection, which does nothing once the state is STOP_CONNECT.
     */
    override fun onBillingServiceDisconnected() {
        Log.d(tag, "onBillingServiceDisconnected")
        retryConnection { connectIfNeeded() }
    }

    /**
     * Answer to queryProductDetailsAsync, arriving separately for subs and inapp. New products are
     * appended with their current purchases, the merged list is posted, and the products step is
     * set. Active purchases are then re-evaluated without advancing the counter.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        val stateTracker = stateLiveData

        when (responseCode) {
            0 -> {
                val currentList = skuDetailsList
                if (productDetailsList.isNotEmpty()) {
                    // Exclude the ProductDetails objects from newProductDetailsList that are already in currentList
                    val productDetailsToExclude = productDetailsList.filter { newProductDetails ->
                        currentList.none {
                            // Keeps only products whose id is not in the list yet, so the other
                            // type's answer or a repeated query adds no duplicates.
                            it.productDetails?.productId == newProductDetails.productId
                        }
                    }

                    // Map the filtered productDetailsList to AugmentedSkuDetails with associated purchases
                    val augmentedSkuDetails = productDetailsToExclude.map { productDetails ->
                        AugmentedSkuDetails(
                            productDetails,
                            if (!trackedProductIds.contains(productDetails.productId)) {
                                // Tracked ids get inactive purchases and other ids get active
                                // ones, matching how processAddPurchases files them; toList
                                // attaches a copy.
                                getPurchasesBySku(productDetails.productId).toList()
                            } else {
                                getInactivePurchasesBySku(productDetails.productId).toList()
                            }
                        )
                    }

                    // Merge the new products into the existing list
                    currentList.addAll(augmentedSkuDetails)
                }
                val mergedList = skuDetailsList

                Log.i(tag, "onSkuDetailsResponse: code=0, msg=$debugMessage" + ", count= ${mergedList.size}" + ", new=${productDetailsList.size}")

                skuDetailsLiveData.postValue(mergedList)

                // Failure is reported only when the list is still empty after the counter has
                // reached 2; otherwise even an empty answer is marked LOAD_PRODUCT_SUCCESS.
                val retryCount = stateTracker.value?.counter
                if (stateTracker.value != null &&
                    retryCount!= null &&
                    retryCount.get() >= 2 &&
                    skuDetailsList.isEmpty()) {
                    stateTracker.value!!.productsState = StepState.LOAD_PRODUCT_FAIL
                    stateLiveData.postValue(stateLiveData.value)
                } else {
                    stateTracker.value?.productsState = StepState.LOAD_PRODUCT_SUCCESS
                    stateLiveData.postValue(stateLiveData.value)
                }

                // Refresh possibly pending purchases
                if (activePurchases.isNotEmpty()) refreshEntitlements(false)
            }

            else -> {
                // Any non-zero code marks LOAD_PRODUCT_FAIL and leaves the list untouched.
                Log.wtf(tag, "onSkuDetailsResponse: $responseCode $debugMessage")

                stateTracker.value?.productsState = StepState.LOAD_PRODUCT_FAIL
                stateLiveData.postValue(stateLiveData.value)
            }
        }
    }

    /**
     * Result of a launched flow. On success it restores tracking data and drops an order already
     * handled. It then verifies locally and through verifyPurchaseV2 on Dispatchers.IO and hands
     * each emitted state to VerifyResultHandler. The other listed codes only send an interrupt
     * event.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Cleared first, so any answer, including a cancel, allows the next launch.
        launchInProgress = false

        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        Log.d(tag, "onPurchasesUpdated: purchases=${purchases?.size ?: 0}, code=$responseCode, debugMessage=$debugMessage")
        when (responseCode) {
            0 -> {
                // Cancel the pending job once a purchase update arrives
                pendingJob?.cancel(null)
                // Restore the saved tracking params
                val localTrackString = dsCondition
                // Saved tracking params are read back only when dsCondition is set. Fields absent
                // from the JSON keep their current values, and a parse failure is printed and
                // ignored.
                if (!localTrackString.isNullOrEmpty()) {
                    try {
                        val sharedPreference = sharedPreferenceStore.context.getDefaultPrefs()
                        val sharedContent = sharedPreference.getString("string_tracking_param", "") ?: ""
                        if (sharedContent.isNotEmpty()) {
                            val trackType = object : TypeToken<EventConfig>() {}.type
                            val trackDetails: EventConfig = Gson().fromJson(sharedContent, trackType)
                            trackDetails.userId?.let { userId = it }
                            trackDetails.trackingId?.let { trackingId = it }
                            trackDetails.dsCondition?.let { dsCondition = it }
                            trackDetails.trackingExtraInfo?.let { trackingExtraInfo = it }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Skip an order that was already handled
                val sharedPreference = sharedPreferenceStore.context.getDefaultPrefs()
                // The dedup key is the first purchase's orderId, else its purchaseToken. If the
                // saved string does not contain it, the key is saved and processing goes on; if it
                // does and purchases were delivered, the update is dropped as already handled.
                val sharedData = sharedPreference.getString("vulcan_orderID", "") ?: ""
                val realData = purchases?.firstOrNull()?.orderId ?: purchases?.firstOrNull()?.purchaseToken ?: ""
                if (!sharedData.contains(realData)) {
                    val task = purchases?.firstOrNull()?.orderId ?: purchases?.firstOrNull()?.purchaseToken
                    sharedPreferenceStore.save(task.orEmpty(), "vulcan_orderID")
                } else {
                    if (purchases?.isNotEmpty() == true) {
                        return
                    }
                }

                // Verification runs off the main thread; results reach the UI only through
                // postValue.
                CoroutineScope(Dispatchers.IO).launch {
                    val verifyResult1 = verifyPurchases(purchases)
                    val ctx = appContext
                    // A failed signature check posts the payment-failed text and stops, so nothing
                    // is acknowledged, filed or reported as revenue.
                    if (!verifyResult1) {
                        Log.d(tag, "VerifyPurchase1: false")
                        AnalyticsTracker.post(VulcanVerifyPurchaseFail())
                        reportBillingError(RuntimeException("VerifyPurchaseV1 failed, just ignore!: ${Gson().toJson(purchases?.firstOrNull())}"))
                        val failureText = ctx.getString(R.string.string_payment_failed)
                        purchaseResultLiveData.postValue(VerifyState(failureText))
                        return@launch
                    }
                    // Only the first untracked purchase goes to server verification; the handler
                    // still receives the full list.
                    val newPurchase = findNewPurchase(purchases)
                    val mode = launchMode
                    val isLifetimePurchase = isLifetimeProduct(newPurchase?.products?.firstOrNull())
                    val prefs = sharedPreferenceStore

                    // A PurchaseIoException is retried as far as retryErrorLimit allows. Any other
                    // error, or the last IO error, is turned into a VERIFY_SKIP_RETRY state so the
                    // handler still runs.
                    verifyPurchaseV2(mode, false, newPurchase, ctx, prefs, isLifetimePurchase)
                        .retryWhen { cause, attempt ->
                            cause is PurchaseIoException && attempt < retryErrorLimit
                        }
                        .catch {
                            emit(VerifyState(VerifyStage.VERIFY_SKIP_RETRY, "Error"))
                        }
                        .collect(VerifyResultHandler(newPurchase, purchases))
                }
            }
            // Each listed failure code only sends an interrupt event with its name; unlisted codes
            // do nothing.
            1 -> {
                AnalyticsTracker.post(BillingFlowEvent("interrupt", "USER_CANCELED"))
                Log.i(tag, "onPurchasesUpdated: User canceled the purchase")
            }
            2 -> {
                AnalyticsTracker.post(BillingFlowEvent("interrupt", "SERVICE_UNAVAILABLE"))
            }
            3 -> {
                AnalyticsTracker.post(BillingFlowEvent("interrupt", "BILLING_UNAVAILABLE"))
            }
            5 -> {
                AnalyticsTracker.post(BillingFlowEvent("interrupt", "DEVELOPER_ERROR"))
                Log.i(tag, "onPurchasesUpdated: The developer error")
            }
            6 -> {
                AnalyticsTracker.post(BillingFlowEvent("interrupt", "ERROR"))
            }
            7 -> {
                AnalyticsTracker.post(BillingFlowEvent("interrupt", "ITEM_ALREADY_OWNED"))
                Log.i(tag, "onPurchasesUpdated: The user already owns this item")
            }
            12 -> {
                AnalyticsTracker.post(BillingFlowEvent("interrupt", "NETWORK_ERROR"))
            }
        }
    }

    /**
     * Acknowledges one purchase by token and only logs the result. processAddPurchases calls it
     * again for any purchase that is still unacknowledged in a later pass.
     */
    fun acknowledgePurchase(token: String) {
        Log.d(tag, "acknowledgePurchase")
        val b = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
        val ackPurchaseResult = AcknowledgePurchaseResponseListener { Log.d(tag, "acknowledgePurchase: ${it.responseCode}") }
        billingClient.acknowledgePurchase(b, ackPurchaseResult)
    }

    /**
     * Opens Play's purchase sheet for one product. It sets up an upgrade when asked and picks the
     * cheapest offer for subscriptions, then launches and sends events. Last, it remembers the
     * product and saves its price and the tracking data for when onPurchasesUpdated reports back.
     */
    fun launchBillingFlow(activity: BaseComposeActivity, augmentedSkuDetails: AugmentedSkuDetails, upgradeFromSku: String?) {
        // Ignored while an earlier launch is still waiting for its answer.
        if (launchInProgress) return

        val productDetails = augmentedSkuDetails.productDetails
        // 确定升级时间轴的相关属性
        val isUpgrade = upgradeFromSku != null && upgradeFromSku != productDetails.productId && productDetails.productType == "subs"
        // An upgrade needs an active purchase of the old product; without one the flow launches as
        // a plain purchase. CHARGE_FULL_PRICE is the replacement mode used.
        val activePurchaseForUpgrade = if (isUpgrade) getPurchasesBySku(upgradeFromSku!!).firstOrNull() else null
        val updateParams = if (isUpgrade && activePurchaseForUpgrade != null) {
            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(activePurchaseForUpgrade.purchaseToken)
                .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE)
                .build()
        } else {
            null
        }

        // Scans every pricing phase of every offer and keeps the offer that owns the lowest phase
        // price, measured in thousandths of micros. For example, an offer with a free phase (0)
        // beats one whose only phase is 4,990,000 micros (4990). On a tie the offer seen first is
        // kept.
        val subscriptionOffers = productDetails.subscriptionOfferDetails
        var skuOfferTokenLowestPrice = String()
        if (subscriptionOffers != null && subscriptionOffers.isNotEmpty()) {
            var lowestPrice = Long.MAX_VALUE
            for (offer in subscriptionOffers) {
                for (pricingPhase in offer.pricingPhases.pricingPhaseList) {
                    val price = pricingPhase.priceAmountMicros / 1000
                    if (price < lowestPrice) {
                        skuOfferTokenLowestPrice = offer.offerToken
                        lowestPrice = price
                    }
                }
            }
        }

        // 构建产品详情参数
        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        // 订阅商品使用最低价格的报价令牌
        if (productDetails.subscriptionOfferDetails != null) {
            // A subscription product must get an offer token, so a product whose offer list is
            // empty throws here before launching.
            if (TextUtils.isEmpty(skuOfferTokenLowestPrice)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }
            productDetailsParamsBuilder.setOfferToken(skuOfferTokenLowestPrice)
        }
        val productDetailsParams = productDetailsParamsBuilder.build()

        // 使用产品详情参数和可选的更新参数构建计费流程参数
        val flowParamsBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
        // 如果是升级，则使用旧购买的更新参数并打开标记
        if (updateParams != null) {
            flowParamsBuilder.setSubscriptionUpdateParams(updateParams)
        }
        val flowParams = flowParamsBuilder.build()

        // A client that is not ready is only logged; the launch is still attempted, and its
        // response code is logged and sent as launching_error.
        if (!billingClient.isReady) {
            Log.e(tag, "launchBillingFlow: BillingClient is not ready")
        }

        val result = billingClient.launchBillingFlow(activity, flowParams)
        val response = result.responseCode
        val debugMessage = result.debugMessage
        when (response) {
            0 -> {
                AnalyticsTracker.post(BillingFlowEvent("launching_success", "none"))
            }
            else -> {
                AnalyticsTracker.post(BillingFlowEvent("launching_error", debugMessage))
            }
        }
        Log.d(tag, "launchBillingFlow: BillingResponse $response $debugMessage")

        // The click event falls back to error_event when the title or dsCondition is null.
        val billingFlowEvent = DsItemClickEvent(productDetails.title ?: "error_event", dsCondition ?: "error_event", trackingExtraInfo)
        val eventTeacker = billingFlowEvent.toString()
        AnalyticsTracker.post(billingFlowEvent)
        // 记录 SKU 详情，以便稍后跟踪和验证购买
        pendingSku = augmentedSkuDetails

        // The formatted price is cached in preferences with the product id as its key.
        val cacheKeyForSku = productDetails.getFormattedPrice().filter { it.toString().isNotEmpty() }
        sharedPreferenceStore.save(cacheKeyForSku, productDetails.productId)

        // Tracking data is persisted before the flow leaves the app. launchInProgress is set
        // whatever the launch response was, and only onPurchasesUpdated clears it.
        saveTrackingInfo()
        launchInProgress = true
    }

    // 尝试确认 Google Play 权利。
    fun refreshEntitlements(countRetries: Boolean) {
        // Decides premium from purchase state. With active purchases, premium is on and the
        // product that has purchases is saved. With none, premium goes off only once the counter
        // reaches 2; at 0 or 1 nothing changes. Exceptions are swallowed.
        try {
            // Counts one processed purchase answer. queryPurchases resets the counter to 0, so
            // once its inapp and subs answers have both been processed it reads 2.
            if (countRetries) stateLiveData.value?.counter?.andIncrement
            val hasActivePurchase = activePurchases.isNotEmpty()
            // Searches from the end, so the last appended product that has purchases is the one
            // saved.
            val skuDetails = skuDetailsList.asReversed().firstOrNull { skuDetails1 ->
                !skuDetails1.purchases.isNullOrEmpty()
            }

            val pref = sharedPreferenceStore
            val countryRetryCount = stateLiveData.value?.counter?.get() ?: 0

            if (hasActivePurchase) {
                premiumActive = true
                savePurchaseToPreferences(skuDetails, pref)
                refreshProductDetails(
                    skuDetailsList, null)
            } else if (countryRetryCount >= 2) {
                premiumActive = false
                savePurchaseToPreferences(null, pref)
                refreshProductDetails(
                    skuDetailsList, null
                )
            }

            if (skuDetails != null && lifetimeCheckPending) {
                val productId = skuDetails.purchases?.firstOrNull()?.products?.firstOrNull()
                isLifetimeProduct(productId)
            }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }


    /**
     * 尝试连接到 Google Play 计费服务。
     * 如果已经连接或正在连接，则不会发生任何事情；没有网络且已尝试过连接时，停止连接。
     */
    fun connectIfNeeded(): Boolean {
        // Starts a connection unless one is already LOADING or the client is ready. It returns
        // true only when startConnection was called; exceptions are reported and return false.
        try {
            val stateTracker = stateLiveData
            val currentState = stateTracker.value?.connectionState

            if(currentState == StepState.LOADING) return false

            val ctx = appContext
            // Without network, a manager that has already tried to connect gives up: it marks
            // STOP_CONNECT, which also blocks retryConnection, and resets the attempt counter. A
            // first call goes on to startConnection anyway.
            if(!isNetworkAvailable(ctx)){
                if(waitingForConnection) {
                    stateTracker.value?.connectionState = StepState.STOP_CONNECT
                    stateLiveData.postValue(stateLiveData.value)
                    retryAttempts.set(1)

                    return false
                }
            }

            Log.d(tag, "connectToPlayBillingService")
            // 如果连接尚未建立，请启动它
            if (!billingClient.isReady) {
                // The state turns LOADING right after startConnection, so a repeated call returns
                // early at the check above.
                waitingForConnection = true
                billingClient.startConnection(this)
                stateTracker.value?.connectionState = StepState.LOADING
                stateLiveData.postValue(stateLiveData.value)

                return true
            }
        } catch (e: Exception) {
            // 在尝试连接时捕获任何异常并记录
            reportBillingError(e)
        }
        return false
    }

    /**
     * Runs retryFun after a back-off in a new coroutine. It is skipped when the state is
     * STOP_CONNECT; once the counter reaches maxRetries, it sets STOP_CONNECT instead of retrying.
     */
    fun retryConnection(retryFun: () -> Unit) {
        val stateTracker = stateLiveData
        val currentState = stateTracker.value?.connectionState
        if(currentState == StepState.STOP_CONNECT) return

        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            val attempt = retryAttempts.getAndIncrement()
            if (attempt >= maxRetries) {
                stateTracker.value?.connectionState = StepState.STOP_CONNECT
                stateLiveData.postValue(stateLiveData.value)

                return@launch
            }

            // Retry after delay
            val delayMillis = (2.0.pow(attempt).toFloat() * retryDelayMillis).toLong()
            delay(delayMillis)

            // Retry the function
            retryFun.invoke()
            // A failed-connect report is sent after each retry call, whatever its outcome.
            reportBillingError(RuntimeException("Billing failed to Connect, just ignore!"))
        }
    }

    /**
     * Collector for verification of queried purchases, used by processPurchases. A VERIFY_FAIL
     * with purchases present is reported; orders rejected by isGpaOrder stop there, while the rest
     * continue as VERIFY_SKIP_RETRY. Every state that gets past that point is posted, and the
     * purchases are filed with the counter advanced.
     */
    private inner class ProcessVerifyResultHandler(
        private val newPurchase: Purchase?,
        private val purchases: List<Purchase>?
    ): FlowCollector<VerifyState> {
        override suspend fun emit(value: VerifyState) {
            val verifyResult = value
            if (verifyResult.stage == VerifyStage.VERIFY_FAIL && purchases != null && purchases.isNotEmpty()) {
                Log.d(tag, "verifyPurchase2: false")
                AnalyticsTracker.post(VulcanVerifyPurchaseFail(VerifyMethod.VERIFY_BY_API, isGpaOrder(newPurchase?.orderId)))
                val verifyFailReason = "VerifyPurchaseV2 failed, just ignore! ${Gson().toJson(newPurchase)}"
                reportBillingError(RuntimeException(verifyFailReason))
                verifyResult.result = appContext.getString(R.string.string_verify_fail)
                // isGpaOrder decides whether a failed check still lets the purchases be
                // acknowledged and kept.
                if (!isGpaOrder(newPurchase?.orderId)) {
                    purchaseResultLiveData.postValue(verifyResult)
                    return
                }
                verifyResult.stage = VerifyStage.VERIFY_SKIP_RETRY
            }
            try {
                if (verifyResult.stage == VerifyStage.VERIFY_SKIP_RETRY && newPurchase != null) {
                    verifyResult.result = appContext.getString(R.string.string_verify_fail)
                }
                purchaseResultLiveData.postValue(verifyResult)
                // applyIcon true makes refreshEntitlements count this answer toward the counter
                // that clears premium.
                processAddPurchases(purchases, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Collector for a purchase just made through launchBillingFlow. Failure handling matches
     * ProcessVerifyResultHandler but depends on newPurchase. After posting the state, it sends
     * revenue and purchase events for each product of each purchase, then files the purchases
     * without advancing the counter.
     */
    private inner class VerifyResultHandler(
        private val newPurchase: Purchase?,
        private val purchases: List<Purchase>?
    ): FlowCollector<VerifyState> {
        override suspend fun emit(value: VerifyState) {
            val verifyResult = value
            if (verifyResult.stage == VerifyStage.VERIFY_FAIL && newPurchase != null) {
                Log.d(tag, "verifyPurchase2: false")
                val isValidCondition = isGpaOrder(newPurchase.orderId)
                AnalyticsTracker.post(VulcanVerifyPurchaseFail(VerifyMethod.VERIFY_BY_API, isValidCondition))
                val verifyFailReason = "VerifyPurchaseV2 failed, just ignore! ${Gson().toJson(newPurchase)}"
                reportBillingError(RuntimeException(verifyFailReason))
                verifyResult.result = appContext.getString(R.string.string_verify_fail)
                if (!isGpaOrder(newPurchase.orderId)) {
                    purchaseResultLiveData.postValue(verifyResult)
                    return
                }
                verifyResult.stage = VerifyStage.VERIFY_SKIP_RETRY
            }
            if (verifyResult.stage == VerifyStage.VERIFY_SKIP_RETRY && newPurchase != null) {
                verifyResult.result = appContext.getString(R.string.string_verify_fail)
            }
            purchaseResultLiveData.postValue(verifyResult)

            // Price and currency come from pendingSku and are null if this instance has launched
            // no flow.
            purchases?.forEach { purchase ->
                purchase.products.forEach { productId ->
                    val price = pendingSku?.productDetails?.let { getPriceValue(it) }
                    val currencyCode = pendingSku?.productDetails?.getCurrencyCode()
                    val verifyType = verifyResult.kind
                    val resultType = verifyResult.listingState
                    val purchaseJson = JSONObject(purchase.originalJson)
                    // The event's product name is the segment after the last dot, so pro.monthly
                    // gives monthly; an id without a dot is sent whole.
                    if (productId.contains(".")) {
                        val parts = productId.split(".")
                        if (parts.isNotEmpty()) {
                            AnalyticsTracker.postPayment(
                                PurchaseRevenueEvent(
                                    parts.last(), purchase.orderId, purchase.signature, purchase.purchaseToken, price, currencyCode, productId,
                                    purchaseJson.optLong("purchaseTime"), resultType.name, verifyType.name, dsCondition
                                ),
                                isLifetimeProduct(productId)
                            )
                        }
                    } else {
                        AnalyticsTracker.postPayment(
                            PurchaseRevenueEvent(
                                productId, purchase.orderId, purchase.signature, purchase.purchaseToken, price, currencyCode, productId,
                                purchaseJson.optLong("purchaseTime"), resultType.name, verifyType.name, dsCondition
                            ),
                            isLifetimeProduct(productId)
                        )
                    }
                    // The same split gives android.monthly for pro.monthly, or an empty name when
                    // the id has no dot.
                    val androidProductName = if (productId.contains(".")) "android." + productId.split(".").last() else ""
                    // The orderId is merged into the shared map, so it stays in trackingExtraInfo
                    // for later events until it is overwritten.
                    if (hasOrderId) {
                        trackingExtraInfo = trackingExtraInfo + mapOf("orderId" to (purchase.orderId ?: ""))
                    }
                    AnalyticsTracker.post(
                        VulcanInAppPurchase(
                            userId ?: "", trackingId ?: "", productId, dsCondition ?: "", trackingExtraInfo,
                            androidProductName, resultType.name, verifyType.name
                        )
                    )
                    val eventName = "purchase_$productId!"
                    val paramInfo = "purchase_$productId!,orderID = ${purchase.orderId} || ${Gson().toJson(purchase)}"
                    logBillingEvent(eventName, paramInfo)
                }
            }

            // applyIcon false leaves the retry counter untouched.
            processAddPurchases(purchases, false)
        }
    }


    /**
     * Returns a new list of active purchases that include sku among their products; the list is
     * empty when none match.
     */
    fun getPurchasesBySku(sku: String): ArrayList<Purchase> {
        val existingPurchases: ArrayList<Purchase> = ArrayList()
        for (purchase in activePurchases) {
            if(purchase.products.contains(sku)) existingPurchases.add(purchase)
        }

        return existingPurchases
    }

    /**
     * Same lookup over inactivePurchases.
     */
    fun getInactivePurchasesBySku(sku: String): ArrayList<Purchase> {
        val existingPurchases: ArrayList<Purchase> = ArrayList()
        for (purchase in inactivePurchases) {
            if(purchase.products.contains(sku)) existingPurchases.add(purchase)
        }

        return existingPurchases
    }

    /**
     * Opens Play's subscription page; with a sku it deep-links to that product of this app.
     * NEW_TASK lets it start from a non-Activity context.
     */
    fun createManageSubscriptionIntent(sku: String?): Intent {
        val uri = if (sku.isNullOrEmpty()) {
            Uri.parse("https://play.google.com/store/account/subscriptions")
        } else {
            Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=${appContext.packageName}")
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    /**
     * A product is lifetime when its loaded type is inapp. Before any details load, it falls back
     * to the tracked ids or a case-insensitive "lifetime" in the id, so Pro_Lifetime gives true.
     * An id missing from a loaded list, a null id or an exception gives false.
     */
    fun isLifetimeProduct(productId: String?): Boolean {
        try {
            if (skuDetailsList.isEmpty()) {
                return trackedProductIds.contains(productId) || productId?.lowercase()?.contains("lifetime") == true
            }
            for (skuDetails in skuDetailsList) {
                if (skuDetails.productDetails.productId == productId) {
                    return skuDetails.productDetails.productType == "inapp"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("isLifetime", e.message ?: "isLifetime Crash")
        }
        return false
    }


    /**
     * Checks initialization first, so it can be called before onCreate without throwing.
     */
    fun isBillingConnected(): Boolean {
        return ::billingClient.isInitialized && billingClient.isReady
    }

    /**
     * Only logs the counts; an empty list logs 0 and 0.
     */
    fun logAcknowledgementStatus(purchases: List<Purchase>) {
        var ack_yes = 0
        var ack_no = 0

        for (purchase in purchases) {
            if (purchase.isAcknowledged) {
                ack_yes++
            } else {
                ack_no++
            }
        }

        Log.d(tag, "logAcknowledgementStatus: acknowledged=$ack_yes unacknowledged=$ack_no")
    }

    /**
     * Files a verified batch. It acknowledges every unacknowledged purchase, sorts purchases into
     * active or inactive lists through addUniquePurchase, calls applySkuDetails, posts all three
     * lists and re-evaluates entitlements. Errors are printed and reported.
     */
    fun processAddPurchases(purchases: List<Purchase>?, applyIcon: Boolean) {
        try {
            val logMessage = "processAddPurchases: ${purchases?.size?.toString() ?: "null"} purchase(s)"
            Log.d(tag, logMessage)

            purchases?.let { purchaseList ->
                logAcknowledgementStatus(purchaseList)
                // List to hold purchases that need acknowledgment
                val pendingAcknowledgePurchase = purchaseList.filter { purchase ->
                    !purchase.isAcknowledged
                }
                pendingAcknowledgePurchase.forEach { purchaseToAcknowledge ->
                    val purchaseToken = purchaseToAcknowledge.purchaseToken
                    acknowledgePurchase(purchaseToken)
                }
            }

            // A purchase goes inactive if any of its products is tracked.
            if (trackedProductIds.isNotEmpty()) {
                purchases?.forEach { purchase ->
                    val productIdInTrackedList = purchase.products.firstOrNull { productId ->
                        trackedProductIds.contains(productId)
                    }
                    if (productIdInTrackedList == null) { // not a tracked product, keep as active
                        addUniquePurchase(activePurchases, purchase)
                    } else { // tracked product, keep as inactive
                        addUniquePurchase(inactivePurchases, purchase)
                    }
                }
            } else {
                // Without tracked ids nothing is inactive, so that list is emptied before all
                // purchases are added as active.
                inactivePurchases.clear()
                addAllUniquePurchases(activePurchases, purchases)
            }
            applySkuDetails(
                skuDetailsList, null
            )

            purchasesLiveData.postValue(activePurchases)
            inactivePurchasesLiveData.postValue(inactivePurchases)
            skuDetailsLiveData.postValue(skuDetailsList)
            refreshEntitlements(applyIcon)

        } catch (e: Exception) {
            e.printStackTrace()
            reportBillingError(RuntimeException(e.message))
        }
    }

    /**
     * Verifies a queried batch on Dispatchers.IO the same way onPurchasesUpdated does, but without
     * the dedup step, and hands the results to ProcessVerifyResultHandler. A failed signature
     * check stops before anything is acknowledged or filed.
     */
    fun processPurchases(purchases: List<Purchase>?) {
        val logMessage = "processPurchases: ${purchases?.size?.toString() ?: "null"} purchase(s)"
        Log.d(tag, logMessage)
        CoroutineScope(Dispatchers.IO).launch {
            val verifyResult1 = verifyPurchases(purchases)
            val ctx = appContext
            if (!verifyResult1) {
                Log.d(tag, "verifyPurchase1: false")
                AnalyticsTracker.post(VulcanVerifyPurchaseFail())
                val verifyFailText = "VerifyPurchaseV1 failed, just ignore!: ${Gson().toJson(purchases?.firstOrNull())}"
                reportBillingError(RuntimeException(verifyFailText))
                val errorMessage = ctx.getString(R.string.string_payment_failed)
                purchaseResultLiveData.postValue(VerifyState(errorMessage))
                return@launch
            }
            val newPurchase = findNewPurchase(purchases)
            val launchFrom = launchMode
            val type = isLifetimeProduct(newPurchase?.products?.firstOrNull())
            val pref = sharedPreferenceStore
            verifyPurchaseV2(launchFrom, false, newPurchase, ctx, pref, type)
                .retryWhen { cause, attempt ->
                    cause is PurchaseIoException && attempt < retryErrorLimit
                }
                .catch {
                    // Unlike onPurchasesUpdated, the fallback state carries the verify-fail text.
                    val verifyFailText = appContext.getString(R.string.string_verify_fail)
                    emit(VerifyState(VerifyStage.VERIFY_SKIP_RETRY, verifyFailText))
                }
                .collect(ProcessVerifyResultHandler(newPurchase, purchases))
        }
    }

    /**
     * Runs both queries, each of which rechecks its own guards. It returns early only when the
     * client reports ready while the tracked state is not CONNECTED.
     */
    fun refreshBillingData() {
        val currentState = stateLiveData.value?.connectionState
        if (currentState != StepState.CONNECTED && isBillingConnected()) return

        queryAllSkuDetails()
        queryPurchases()
    }

    fun queryAllSkuDetails() {
        try {
            val currentState = stateLiveData.value?.connectionState
            if (currentState != StepState.CONNECTED && isBillingConnected()) return

            val productsState = stateLiveData.value?.productsState
            // Skips the query when a product query is already LOADING or there are no ids.
            if (productsState == StepState.LOADING || productIds.isEmpty()) return

            // Query for both in-app purchases (IAPs) and subscriptions (SUBs)
            stateLiveData.value?.productsState = StepState.LOADING
            stateLiveData.postValue(stateLiveData.value)

            // Both types use the same id list; their answers merge into skuDetailsList through
            // onProductDetailsResponse.
            querySkuDetailsByType("subs")
            querySkuDetailsByType("inapp")

        } catch (e: Exception) {
            // 处理任何发生的异常
            e.fillInStackTrace()
        }
    }

    /**
     * Starts a fresh purchase pass: it marks LOADING, resets the counter to 0, empties both lists,
     * calls applySkuDetails and posts the product list, then queries inapp and subs.
     */
    fun queryPurchases() {
        try {
            val currentState = stateLiveData.value?.connectionState
            if (currentState != StepState.CONNECTED && isBillingConnected()) return

            val purchasesState = stateLiveData.value?.purchasesState
            // A pass that is already LOADING is not restarted.
            if (purchasesState == StepState.LOADING) return

            stateLiveData.value?.purchasesState = StepState.LOADING
            stateLiveData.value?.counter?.set(0)
            stateLiveData.postValue(stateLiveData.value)

            // Clear the active/inactive purchases
            activePurchases = ArrayList()
            inactivePurchases = ArrayList()

            applySkuDetails(
                skuDetailsList, null
            )

            skuDetailsLiveData.postValue(skuDetailsList)
            queryPurchasesByType("inapp")
            queryPurchasesByType("subs")
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    /**
     * Requires CONNECTED; the answer to the async query arrives in onQueryPurchasesResponse.
     */
    fun queryPurchasesByType(type: String) {
        val currentState = stateLiveData.value?.connectionState
        if (currentState != StepState.CONNECTED) return
        val purchaseType = type

        val logMessage = "queryPurchases: $purchaseType"
        Log.d(tag, logMessage)

        val queryAction: () -> Unit = {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(purchaseType).build(),
                this@BillingManager
            )
        }
        // The query is issued from a new IO coroutine, so this method returns at once.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch { queryAction() }
    }

    /**
     * Builds one query of the given type from all non-empty ids; the answer arrives in
     * onProductDetailsResponse.
     */
    fun querySkuDetailsByType(productType: String) {
        try {
            val currentState = stateLiveData.value?.connectionState
            if (currentState != StepState.CONNECTED) return
            if (productIds.isEmpty()) return
            val productList = ArrayList<QueryProductDetailsParams.Product>()
            for (product in productIds) {
                if (product.isNotEmpty()) {
                    productList.add(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(product).setProductType(productType).build()
                    )
                }
            }
            // Returns without querying when every id is empty.
            if (productList.isEmpty()) return

            Log.d(tag, "querySkuDetails: $productType - ${productIds.joinToString(", ")}")
            val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()

            val queryAction: () -> Unit = {
                billingClient.queryProductDetailsAsync(params, this@BillingManager)
            }
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch { queryAction() }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }


    // 仅在没有 dsCondition 时保存跟踪参数
    fun saveTrackingInfo() {
        // Persists the tracking fields as EventConfig JSON under string_tracking_param, but only
        // while dsCondition is null or empty. onPurchasesUpdated reads that key back only when
        // dsCondition is set.
        val condition = dsCondition
        if (condition != null && condition.isNotEmpty()) {
            return
        }
        val trackParameters = EventConfig(trackingExtraInfo, userId, trackingId, dsCondition)
        val tracker = Gson().toJson(trackParameters)
        sharedPreferenceStore.save(tracker, "string_tracking_param")
    }

}
