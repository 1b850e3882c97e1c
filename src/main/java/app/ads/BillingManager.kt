package app.ads

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import base.BaseComposeActivity
import com.android.billingclient.api.Purchase
import com.applovin.impl.xt_2
import com.google.android.gms.internal.play_billing.zzbe
import com.google.android.gms.internal.play_billing.zzco
import com.google.android.gms.internal.play_billing.zze
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalriria.rizzai.R
import eb.d_2
import eb.h_2
import eb.i_2
import eb.j_2
import billing.PurchaseErrorCheck
import billing.PurchaseVerifierV2
import helper.addPurchase
import helper.addPurchases
import helper.applyPurchasesToSkus
import helper.describeProduct
import helper.getCurrencyCode
import helper.getPrice
import helper.isValidOrderId
import helper.saveActiveSku
import helper.updatePremiumState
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
import r9.AugmentedSkuDetails
import r9.BillingFlowEvent
import r9.DsItemClickEvent
import r9.EventConfig
import r9.PurchaseIoException
import model.PurchaseRecord
import model.PurchaseRevenueEvent
import model.PurchaseTrackingEvent
import r9.StateTracker
import r9.StepState
import r9.VerifyMethod
import model.VerifyPurchaseFailEvent
import r9.VerifyStage
import r9.VerifyState
import security.PurchaseVerifier
import utils.getPreferences
import utils.isNetworkAvailable
import utils.logBillingEvent
import utils.pendingJob
import utils.reportBillingError
import java.util.concurrent.atomic.AtomicInteger

class BillingManager(application: Application, trackingExtraInfo: Map<String, String>) : j_2, d_2, i_2, h_2 {

    val appContext: Context = application

    var productIds: List<String> = emptyList()
    var userId: String? = null
    var trackingId: String? = null
    var dsCondition: String? = null
    var trackingExtraInfo: Map<String, String> = trackingExtraInfo
    val tag: String = BillingManager::class.java.simpleName
    var activePurchases: ArrayList<Purchase> = ArrayList()
    var inactivePurchases: ArrayList<Purchase> = ArrayList()
    var skuDetailsList: ArrayList<AugmentedSkuDetails> = ArrayList()
    var verifier = PurchaseVerifier("")
    lateinit var billingClient: eb.c_2
    val retryAttempts = AtomicInteger(1)
    val retryDelayMillis = 500
    val maxRetries = 1
    val retryErrorLimit = 2

    val sharedPreferenceStore: PreferenceValue = PreferenceValue(application)
    val purchasesLiveData = MutableLiveData<List<Purchase>>()
    val inactivePurchasesLiveData = MutableLiveData<List<Purchase>>()
    var trackedProductIds: ArrayList<String> = ArrayList()

    //Event Observer
    var premiumActive = sharedPreferenceStore.isPremium()
    val premiumLiveData: MutableLiveData<Boolean> = MutableLiveData(premiumActive)
    val stateLiveData = MutableLiveData(StateTracker())
    val purchaseResultLiveData = MutableLiveData(VerifyState())
    val skuDetailsLiveData = MutableLiveData<List<AugmentedSkuDetails>>()

    var hasOrderId: Boolean = false
    var waitingForConnection: Boolean = false
    var lifetimeCheckPending: Boolean = false
    var launchMode: Int = 0
    var pendingSku: AugmentedSkuDetails? = null
    var launchInProgress: Boolean = false


    fun onCreate(orderId: String?, launchFrom: Int) {
        val lifetimeProducts = ArrayList<String>()
        if (lifetimeProducts.isNotEmpty()) {
            trackedProductIds = lifetimeProducts
        }
        Log.d(tag, "ON_CREATE")
        stateLiveData.postValue(StateTracker())

        if (!::billingClient.isInitialized || !billingClient.a()) {
            val b = eb.b_2.a_2(appContext)
            b.c = this
            b.a = un.c_2()
            if (appContext == null) {
                throw IllegalArgumentException("Please provide a valid Context.")
            }
            if (b.c == null) {
                throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
            }
            if (b.a == null) {
                throw IllegalArgumentException("Pending purchases for one-time products must be supported.")
            }

            val pendingPurchasesParams = b.a
            billingClient = if (b.c != null) {
                val listener = b.c
                if (b.a()) {
                    eb.h0_2(pendingPurchasesParams, appContext, listener)
                } else {
                    eb.c_2(pendingPurchasesParams, appContext, listener)
                }
            } else {
                if (b.a()) {
                    eb.h0_2(pendingPurchasesParams, appContext)
                } else {
                    eb.c_2(pendingPurchasesParams, appContext)
                }
            }

            connectIfNeeded()
        }

        if (!orderId.isNullOrEmpty()) {
            verifier = PurchaseVerifier(orderId)
        }

        launchMode = launchFrom

        premiumActive = sharedPreferenceStore.isPremium()
        premiumLiveData.postValue(premiumActive)
    }

    fun findNewPurchase(purchases: List<Purchase>?): Purchase? {
        return purchases?.firstOrNull { purchase ->
            val product = purchase.b().firstOrNull()
            !trackedProductIds.contains(product)
        }
    }

    fun verifyPurchases(purchases: List<Purchase>?): Boolean {
        if ((verifier.publicKey as String).isEmpty() || purchases.isNullOrEmpty()) {
            return true
        }
        for (purchase in purchases) {
            val currentVerifier = verifier
            val signedData = purchase.a
            val signature = purchase.b
            val publicKey = currentVerifier.publicKey
            try {
                if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(publicKey as String) && !TextUtils.isEmpty(signature)) {
                    if (!currentVerifier.verify(currentVerifier.generatePublicKey(publicKey), signedData, signature)) {
                        return false
                    }
                } else {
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

    fun onDestroy() {
        Log.d(tag, "ON_DESTROY")
        if(isBillingConnected()) {
            Log.d(tag, "BillingClient can only be used once -- closing connection")
            billingClient.c()
        }
        activePurchases = ArrayList()
        inactivePurchases = ArrayList()
        skuDetailsList = ArrayList()

        purchasesLiveData.postValue(activePurchases)
        skuDetailsLiveData.postValue(skuDetailsList)
        stateLiveData.value?.primaryState = StepState.STOP
        stateLiveData.value?.secondaryState = StepState.STOP
        stateLiveData.value?.tertiaryState = StepState.STOP
        stateLiveData.postValue(stateLiveData.value)
        purchaseResultLiveData.postValue(VerifyState())
    }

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

    override fun a(result: com.android.billingclient.api.a_2, purchases: List<Purchase>) {
        if (result.a == 0) {
            if (purchases.isNotEmpty()) {
                processPurchases(purchases)
            } else {
                processPurchases(null)
            }
        } else {
            stateLiveData.value?.tertiaryState = StepState.LOAD_PURCHASE_FAIL
            stateLiveData.postValue(stateLiveData.value)

            val mode = launchMode
            val skus = skuDetailsList
            val ctx = appContext
            val pref = sharedPreferenceStore

            val paramsData = Ref.ObjectRef<PurchaseRecord>()
            paramsData.element = pref.loadPurchaseRecord()
            val param = paramsData.element.data

            if (!param.isNullOrEmpty()) {
                CoroutineScope(Dispatchers.IO).launch(
                    block = PurchaseErrorCheck(ctx, mode, paramsData, this@BillingManager, pref, skus)
                )
            }
        }
    }

    override fun b(billingResult: com.android.billingclient.api.a_2) {
        val responseCode = billingResult.a
        val debugMessage = billingResult.b
        Log.d(tag, "onBillingSetupFinished: $responseCode $debugMessage")

        stateLiveData.value?.primaryState = if (billingClient.a()) StepState.CONNECTED else StepState.CONNECT_FAIL
        stateLiveData.value?.secondaryState = StepState.STOP
        stateLiveData.value?.tertiaryState = StepState.STOP
        stateLiveData.postValue(stateLiveData.value)

        when (responseCode) {
            0 -> {
                if (billingClient.a()) {
                    refreshBillingData()
                }
            }

            -2, 3, 5 -> {
                premiumActive = false
                premiumLiveData.postValue(false)
                retryConnection { connectIfNeeded() }
            }

            else -> {}
        }
    }

    override fun c() {
        Log.d(tag, "onBillingServiceDisconnected")
        retryConnection { connectIfNeeded() }
    }

    override fun d(billingResult: com.android.billingclient.api.a_2, productDetailsList: MutableList<eb.g>) {
        val responseCode = billingResult.a
        val debugMessage = billingResult.b

        val stateTracker = stateLiveData

        when (responseCode) {
            0 -> {
                val currentList = skuDetailsList
                if (productDetailsList.isNotEmpty()) {
                    // Exclude the ProductDetails objects from newProductDetailsList that are already in currentList
                    val productDetailsToExclude = productDetailsList.filter { newProductDetails ->
                        currentList.none {
                            it.productDetails?.c == newProductDetails.c
                        }
                    }

                    // Map the filtered productDetailsList to AugmentedSkuDetails with associated purchases
                    val augmentedSkuDetails = productDetailsToExclude.map { productDetails ->
                        AugmentedSkuDetails(
                            productDetails,
                            if (!trackedProductIds.contains(productDetails.c)) {
                                getPurchasesBySku(productDetails.c).toList()
                            } else {
                                getInactivePurchasesBySku(productDetails.c).toList()
                            }
                        )
                    }

                    // Merge the new products into the existing list
                    currentList.addAll(augmentedSkuDetails)
                }
                val mergedList = skuDetailsList

                Log.i(tag, "onSkuDetailsResponse: code=0, msg=$debugMessage" + ", count= ${mergedList.size}" + ", new=${productDetailsList.size}")

                skuDetailsLiveData.postValue(mergedList)

                val retryCount = stateTracker.value?.counter
                if (stateTracker.value != null &&
                    retryCount!= null &&
                    retryCount.get() >= 2 &&
                    skuDetailsList.isEmpty()) {
                    stateTracker.value!!.secondaryState = StepState.LOAD_PRODUCT_FAIL
                    stateLiveData.postValue(stateLiveData.value)
                } else {
                    stateTracker.value?.secondaryState = StepState.LOAD_PRODUCT_SUCCESS
                    stateLiveData.postValue(stateLiveData.value)
                }

                // Refresh possibly pending purchases
                if (activePurchases.isNotEmpty()) refreshEntitlements(false)
            }

            else -> {
                Log.wtf(tag, "onSkuDetailsResponse: $responseCode $debugMessage")

                stateTracker.value?.secondaryState = StepState.LOAD_PRODUCT_FAIL
                stateLiveData.postValue(stateLiveData.value)
            }
        }
    }

    override fun e(billingResult: com.android.billingclient.api.a_2, purchases: List<Purchase>?) {
        launchInProgress = false

        val responseCode = billingResult.a
        val debugMessage = billingResult.b

        Log.d(tag, "onPurchasesUpdated: purchases=${purchases?.size ?: 0}, code=$responseCode, debugMessage=$debugMessage")
        when (responseCode) {
            0 -> {
                // Cancel the pending job once a purchase update arrives
                pendingJob?.cancel(null)
                // Restore the saved tracking params
                val localTrackString = dsCondition
                if (!localTrackString.isNullOrEmpty()) {
                    try {
                        val sharedPreference = getPreferences(sharedPreferenceStore.context)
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
                val sharedPreference = getPreferences(sharedPreferenceStore.context)
                val sharedData = sharedPreference.getString("vulcan_orderID", "") ?: ""
                val realData = purchases?.firstOrNull()?.a() ?: purchases?.firstOrNull()?.c() ?: ""
                if (!sharedData.contains(realData)) {
                    val task = purchases?.firstOrNull()?.a() ?: purchases?.firstOrNull()?.c()
                    sharedPreferenceStore.putString(task, "vulcan_orderID")
                } else {
                    if (purchases?.isNotEmpty() == true) {
                        return
                    }
                }

                CoroutineScope(Dispatchers.IO).launch {
                    val verifyResult1 = verifyPurchases(purchases)
                    val ctx = appContext
                    if (!verifyResult1) {
                        Log.d(tag, "VerifyPurchase1: false")
                        `as`.i_2.j(VerifyPurchaseFailEvent())
                        reportBillingError(RuntimeException("VerifyPurchaseV1 failed, just ignore!: ${Gson().toJson(purchases?.firstOrNull())}"))
                        val failureText = ctx.getString(R.string.string_payment_failed)
                        purchaseResultLiveData.postValue(VerifyState(failureText))
                        return@launch
                    }
                    val newPurchase = findNewPurchase(purchases)
                    val mode = launchMode
                    val isLifetimePurchase = isLifetimeProduct(newPurchase?.b()?.firstOrNull())
                    val prefs = sharedPreferenceStore

                    flow(PurchaseVerifierV2(mode, false, newPurchase, ctx, prefs, isLifetimePurchase))
                        .retryWhen { cause, attempt ->
                            cause is PurchaseIoException && attempt < retryErrorLimit
                        }
                        .catch {
                            emit(VerifyState(VerifyStage.VERIFY_SKIP_RETRY, "Error"))
                        }
                        .collect(VerifyResultHandler(newPurchase, purchases))
                }
            }
            1 -> {
                `as`.i_2.j(BillingFlowEvent("interrupt", "USER_CANCELED"))
                Log.i(tag, "onPurchasesUpdated: User canceled the purchase")
            }
            2 -> {
                `as`.i_2.j(BillingFlowEvent("interrupt", "SERVICE_UNAVAILABLE"))
            }
            3 -> {
                `as`.i_2.j(BillingFlowEvent("interrupt", "BILLING_UNAVAILABLE"))
            }
            5 -> {
                `as`.i_2.j(BillingFlowEvent("interrupt", "DEVELOPER_ERROR"))
                Log.i(tag, "onPurchasesUpdated: The developer error")
            }
            6 -> {
                `as`.i_2.j(BillingFlowEvent("interrupt", "ERROR"))
            }
            7 -> {
                `as`.i_2.j(BillingFlowEvent("interrupt", "ITEM_ALREADY_OWNED"))
                Log.i(tag, "onPurchasesUpdated: The user already owns this item")
            }
            12 -> {
                `as`.i_2.j(BillingFlowEvent("interrupt", "NETWORK_ERROR"))
            }
        }
    }

    fun acknowledgePurchase(token: String) {
        Log.d(tag, "acknowledgePurchase")
        val b = eb.a_2()
        b.a = token
        val ackPurchaseResult = xt_2(this)
        billingClient.b(ackPurchaseResult, b)
    }

    fun launchBillingFlow2(activity: BaseComposeActivity, augmentedSkuDetails: AugmentedSkuDetails, upgradeFromSku: String?) {
        if (launchInProgress) return

        val productDetails = augmentedSkuDetails.productDetails
        // 确定升级时间轴的相关属性
        val isUpgrade = upgradeFromSku != null && upgradeFromSku != productDetails.c && productDetails.d == "subs"
        val activePurchaseForUpgrade = if (isUpgrade) getPurchasesBySku(upgradeFromSku!!).firstOrNull() else null
        val updateParams = if (isUpgrade && activePurchaseForUpgrade != null) {
            val updateBuilder = eb.e_2.c_2.a_2()
            updateBuilder.d = 0
            updateBuilder.a = activePurchaseForUpgrade.c()
            updateBuilder.d = 2
            updateBuilder.a()
        } else {
            null
        }

        val subscriptionOffers = productDetails.h
        var skuOfferTokenLowestPrice = String()
        if (subscriptionOffers != null && subscriptionOffers.isNotEmpty()) {
            var lowestPrice = Long.MAX_VALUE
            for (offer in subscriptionOffers) {
                for (pricingPhase in offer.b.a) {
                    val price = pricingPhase.b / 1000
                    if (price < lowestPrice) {
                        skuOfferTokenLowestPrice = offer.a
                        lowestPrice = price
                    }
                }
            }
        }

        // 构建产品详情参数
        val productDetailsParamsBuilder = eb.e_2.b_2.a_2()
        productDetailsParamsBuilder.a = productDetails
        // 如果商品自带报价令牌，则先使用它
        productDetails.a()?.d?.let {
            productDetailsParamsBuilder.b = it
        }
        // 订阅商品使用最低价格的报价令牌
        if (productDetails.h != null) {
            if (TextUtils.isEmpty(skuOfferTokenLowestPrice)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }
            productDetailsParamsBuilder.b = skuOfferTokenLowestPrice
        }
        zzbe.zzc(productDetailsParamsBuilder.a, "ProductDetails is required for constructing ProductDetailsParams.")
        if (productDetailsParamsBuilder.a.h != null) {
            zzbe.zzc(productDetailsParamsBuilder.b, "offerToken is required for constructing ProductDetailsParams for subscriptions.")
        }
        val productDetailsParams = eb.e_2.b_2(productDetailsParamsBuilder)

        val paramsArray = arrayOf<Any?>(productDetailsParams)
        for (index in 0 until 1) {
            if (paramsArray[index] == null) {
                throw NullPointerException("at index $index")
            }
        }
        val productDetailsParamsList: List<eb.e_2.b_2> = dg.e_2.l(1, paramsArray)

        // 使用产品详情参数和可选的更新参数构建计费流程参数
        val flowParamsBuilder = eb.e_2.a_2()
        val defaultUpdateBuilder = eb.e_2.c_2.a_2()
        defaultUpdateBuilder.d = 0
        defaultUpdateBuilder.c = true
        flowParamsBuilder.c = defaultUpdateBuilder
        val productDetailsParamsArrayList = ArrayList(productDetailsParamsList)
        flowParamsBuilder.a = productDetailsParamsArrayList

        // 如果是升级，则使用旧购买的更新参数并打开标记
        if (updateParams != null) {
            val upgradeBuilder = eb.e_2.c_2.a_2()
            upgradeBuilder.a = updateParams.a
            upgradeBuilder.d = updateParams.c
            upgradeBuilder.b = updateParams.b
            flowParamsBuilder.c = upgradeBuilder
            flowParamsBuilder.b = true
        }

        val hasProducts = productDetailsParamsArrayList.isNotEmpty()
        if (!hasProducts) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        flowParamsBuilder.a.forEach(eb.j0_2())
        val flowParams = eb.e_2()
        flowParams.a = hasProducts && !flowParamsBuilder.a[0].a.d().isEmpty()
        flowParams.b = null
        flowParams.c = null
        flowParams.d = flowParamsBuilder.c.a()
        flowParams.f = ArrayList()
        flowParams.g = flowParamsBuilder.b
        val productParamsList = flowParamsBuilder.a
        flowParams.e = if (productParamsList != null) zzco.zzk(productParamsList) else zzco.zzl()

        if (!billingClient.a()) {
            Log.e(tag, "launchBillingFlow: BillingClient is not ready")
        }

        val result = billingClient.d(activity, flowParams)
        val response = result.a
        val debugMessage = result.b
        when (response) {
            0 -> {
                `as`.i_2.j(BillingFlowEvent("launching_success", "none"))
            }
            else -> {
                `as`.i_2.j(BillingFlowEvent("launching_error", debugMessage))
            }
        }
        Log.d(tag, "launchBillingFlow: BillingResponse $response $debugMessage")

        val billingFlowEvent = DsItemClickEvent(productDetails.e ?: "error_event", dsCondition ?: "error_event", trackingExtraInfo)
        val eventTeacker = billingFlowEvent.toString()
        `as`.i_2.j(billingFlowEvent)
        // 记录 SKU 详情，以便稍后跟踪和验证购买
        pendingSku = augmentedSkuDetails

        val cacheKeyForSku = describeProduct(productDetails).filter { it.toString().isNotEmpty() }
        sharedPreferenceStore.putString(cacheKeyForSku, productDetails.c)

        saveTrackingInfo()
        launchInProgress = true
    }

    // 尝试确认 Google Play 权利。
    fun refreshEntitlements(countRetries: Boolean) {
        try {
            if (countRetries) stateLiveData.value?.counter?.andIncrement
            val hasActivePurchase = activePurchases.isNotEmpty()
            val skuDetails = skuDetailsList.asReversed().firstOrNull { skuDetails1 ->
                !skuDetails1.purchases.isNullOrEmpty()
            }

            val pref = sharedPreferenceStore
            val countryRetryCount = stateLiveData.value?.counter?.get() ?: 0

            if (hasActivePurchase) {
                premiumActive = true
                saveActiveSku(skuDetails, pref)
                updatePremiumState(
                    this@BillingManager, skuDetailsList, null)
            } else if (countryRetryCount >= 2) {
                premiumActive = false
                saveActiveSku(null, pref)
                updatePremiumState(
                    this@BillingManager, skuDetailsList, null
                )
            }

            if (skuDetails != null && lifetimeCheckPending) {
                val productId = skuDetails.purchases?.firstOrNull()?.b()?.firstOrNull()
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
        try {
            val stateTracker = stateLiveData
            val currentState = stateTracker.value?.primaryState

            if(currentState == StepState.LOADING) return false

            val ctx = appContext
            if(!isNetworkAvailable(ctx)){
                if(waitingForConnection) {
                    stateTracker.value?.primaryState = StepState.STOP_CONNECT
                    stateLiveData.postValue(stateLiveData.value)
                    retryAttempts.set(1)

                    return false
                }
            }

            Log.d(tag, "connectToPlayBillingService")
            // 如果连接尚未建立，请启动它
            if (!billingClient.a()) {
                waitingForConnection = true
                billingClient.f(this)
                stateTracker.value?.primaryState = StepState.LOADING
                stateLiveData.postValue(stateLiveData.value)

                return true
            }
        } catch (e: Exception) {
            // 在尝试连接时捕获任何异常并记录
            reportBillingError(e)
        }
        return false
    }

    fun retryConnection(retryFun: () -> Unit) {
        val stateTracker = stateLiveData
        val currentState = stateTracker.value?.primaryState
        if(currentState == StepState.STOP_CONNECT) return

        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            val attempt = retryAttempts.getAndIncrement()
            if (attempt >= maxRetries) {
                stateTracker.value?.primaryState = StepState.STOP_CONNECT
                stateLiveData.postValue(stateLiveData.value)

                return@launch
            }

            // Retry after delay
            val delayMillis = (2.0.pow(attempt).toFloat() * retryDelayMillis).toLong()
            delay(delayMillis)

            // Retry the function
            retryFun.invoke()
            reportBillingError(RuntimeException("Billing failed to Connect, just ignore!"))
        }
    }

    private inner class ProcessVerifyResultHandler(
        private val newPurchase: Purchase?,
        private val purchases: List<Purchase>?
    ): FlowCollector<VerifyState> {
        override suspend fun emit(value: VerifyState) {
            val verifyResult = value
            if (verifyResult.stage == VerifyStage.VERIFY_FAIL && purchases != null && purchases.isNotEmpty()) {
                Log.d(tag, "verifyPurchase2: false")
                `as`.i_2.j(VerifyPurchaseFailEvent(VerifyMethod.VERIFY_BY_API, isValidOrderId(newPurchase?.a())))
                val verifyFailReason = "VerifyPurchaseV2 failed, just ignore! ${Gson().toJson(newPurchase)}"
                reportBillingError(RuntimeException(verifyFailReason))
                verifyResult.message = appContext.getString(R.string.string_verify_fail)
                if (!isValidOrderId(newPurchase?.a())) {
                    purchaseResultLiveData.postValue(verifyResult)
                    return
                }
                verifyResult.stage = VerifyStage.VERIFY_SKIP_RETRY
            }
            try {
                if (verifyResult.stage == VerifyStage.VERIFY_SKIP_RETRY && newPurchase != null) {
                    verifyResult.message = appContext.getString(R.string.string_verify_fail)
                }
                purchaseResultLiveData.postValue(verifyResult)
                processAddPurchases(purchases, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private inner class VerifyResultHandler(
        private val newPurchase: Purchase?,
        private val purchases: List<Purchase>?
    ): FlowCollector<VerifyState> {
        override suspend fun emit(value: VerifyState) {
            val verifyResult = value
            if (verifyResult.stage == VerifyStage.VERIFY_FAIL && newPurchase != null) {
                Log.d(tag, "verifyPurchase2: false")
                val isValidCondition = isValidOrderId(newPurchase.a())
                `as`.i_2.j(VulcanInAppPurchasePlaceholder.fail(isValidCondition))
                val verifyFailReason = "VerifyPurchaseV2 failed, just ignore! ${Gson().toJson(newPurchase)}"
                reportBillingError(RuntimeException(verifyFailReason))
                verifyResult.message = appContext.getString(R.string.string_verify_fail)
                if (!isValidOrderId(newPurchase.a())) {
                    purchaseResultLiveData.postValue(verifyResult)
                    return
                }
                verifyResult.stage = VerifyStage.VERIFY_SKIP_RETRY
            }
            if (verifyResult.stage == VerifyStage.VERIFY_SKIP_RETRY && newPurchase != null) {
                verifyResult.message = appContext.getString(R.string.string_verify_fail)
            }
            purchaseResultLiveData.postValue(verifyResult)

            purchases?.forEach { purchase ->
                purchase.b().forEach { productId ->
                    val price = pendingSku?.productDetails?.let { getPrice(it) }
                    val currencyCode = pendingSku?.productDetails?.let { getCurrencyCode(it) }
                    val verifyType = verifyResult.verifyType
                    val resultType = verifyResult.resultType
                    val purchaseJson = purchase.c
                    if (productId.contains(".")) {
                        val parts = productId.split(".")
                        if (parts.isNotEmpty()) {
                            `as`.i_2.k(
                                PurchaseRevenueEvent(
                                    parts.last(), purchase.a(), purchase.b, purchase.c(), price, currencyCode, productId,
                                    purchaseJson.optLong("purchaseTime"), resultType.name, verifyType.name, dsCondition
                                ),
                                isLifetimeProduct(productId)
                            )
                        }
                    } else {
                        `as`.i_2.k(
                            PurchaseRevenueEvent(
                                productId, purchase.a(), purchase.b, purchase.c(), price, currencyCode, productId,
                                purchaseJson.optLong("purchaseTime"), resultType.name, verifyType.name, dsCondition
                            ),
                            isLifetimeProduct(productId)
                        )
                    }
                    val androidProductName = if (productId.contains(".")) "android." + productId.split(".").last() else ""
                    if (hasOrderId) {
                        trackingExtraInfo = trackingExtraInfo + mapOf("orderId" to (purchase.a() ?: ""))
                    }
                    `as`.i_2.j(
                        PurchaseTrackingEvent(
                            userId ?: "", trackingId ?: "", productId, dsCondition ?: "", trackingExtraInfo,
                            androidProductName, resultType.name, verifyType.name
                        )
                    )
                    val eventName = "purchase_$productId!"
                    val paramInfo = "purchase_$productId!,orderID = ${purchase.a()} || ${Gson().toJson(purchase)}"
                    logBillingEvent(eventName, paramInfo)
                }
            }

            processAddPurchases(purchases, false)
        }
    }


    fun getPurchasesBySku(sku: String): ArrayList<Purchase> {
        val existingPurchases: ArrayList<Purchase> = ArrayList()
        for (purchase in activePurchases) {
            if(purchase.b().contains(sku)) existingPurchases.add(purchase)
        }

        return existingPurchases
    }

    fun getInactivePurchasesBySku(sku: String): ArrayList<Purchase> {
        val existingPurchases: ArrayList<Purchase> = ArrayList()
        for (purchase in inactivePurchases) {
            if(purchase.b().contains(sku)) existingPurchases.add(purchase)
        }

        return existingPurchases
    }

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

    fun isLifetimeProduct(productId: String?): Boolean {
        try {
            if (skuDetailsList.isEmpty()) {
                return trackedProductIds.contains(productId) || productId?.lowercase()?.contains("lifetime") == true
            }
            for (skuDetails in skuDetailsList) {
                if (skuDetails.productDetails.c == productId) {
                    return skuDetails.productDetails.d == "inapp"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("isLifetime", e.message ?: "isLifetime Crash")
        }
        return false
    }


    fun isBillingConnected(): Boolean {
        return ::billingClient.isInitialized && billingClient.a()
    }

    fun logAcknowledgementStatus(purchases: List<Purchase>) {
        var ack_yes = 0
        var ack_no = 0

        for (purchase in purchases) {
            if (purchase.c.optBoolean("acknowledged", true)) {
                ack_yes++
            } else {
                ack_no++
            }
        }

        Log.d(tag, "logAcknowledgementStatus: acknowledged=$ack_yes unacknowledged=$ack_no")
    }

    fun processAddPurchases(purchases: List<Purchase>?, applyIcon: Boolean) {
        try {
            val logMessage = "processAddPurchases: ${purchases?.size?.toString() ?: "null"} purchase(s)"
            Log.d(tag, logMessage)

            purchases?.let { purchaseList ->
                logAcknowledgementStatus(purchaseList)
                // List to hold purchases that need acknowledgment
                val pendingAcknowledgePurchase = purchaseList.filter { purchase ->
                    !purchase.c.optBoolean("acknowledged", true)
                }
                pendingAcknowledgePurchase.forEach { purchaseToAcknowledge ->
                    val purchaseToken = purchaseToAcknowledge.c()
                    acknowledgePurchase(purchaseToken)
                }
            }

            if (trackedProductIds.isNotEmpty()) {
                purchases?.forEach { purchase ->
                    val productIdInTrackedList = purchase.b().firstOrNull { productId ->
                        trackedProductIds.contains(productId)
                    }
                    if (productIdInTrackedList == null) { // not a tracked product, keep as active
                        addPurchase(activePurchases, purchase)
                    } else { // tracked product, keep as inactive
                        addPurchase(inactivePurchases, purchase)
                    }
                }
            } else {
                inactivePurchases.clear()
                addPurchases(activePurchases, purchases)
            }
            applyPurchasesToSkus(
                this@BillingManager, skuDetailsList, null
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

    fun processPurchases(purchases: List<Purchase>?) {
        val logMessage = "processPurchases: ${purchases?.size?.toString() ?: "null"} purchase(s)"
        Log.d(tag, logMessage)
        CoroutineScope(Dispatchers.IO).launch {
            val verifyResult1 = verifyPurchases(purchases)
            val ctx = appContext
            if (!verifyResult1) {
                Log.d(tag, "verifyPurchase1: false")
                `as`.i_2.j(VerifyPurchaseFailEvent())
                val verifyFailText = "VerifyPurchaseV1 failed, just ignore!: ${Gson().toJson(purchases?.firstOrNull())}"
                reportBillingError(RuntimeException(verifyFailText))
                val errorMessage = ctx.getString(R.string.string_payment_failed)
                purchaseResultLiveData.postValue(VerifyState(errorMessage))
                return@launch
            }
            val newPurchase = findNewPurchase(purchases)
            val launchFrom = launchMode
            val type = isLifetimeProduct(newPurchase?.b()?.firstOrNull())
            val pref = sharedPreferenceStore
            flow(PurchaseVerifierV2(launchFrom, false, newPurchase, ctx, pref, type))
                .retryWhen { cause, attempt ->
                    cause is PurchaseIoException && attempt < retryErrorLimit
                }
                .catch {
                    val verifyFailText = appContext.getString(R.string.string_verify_fail)
                    emit(VerifyState(VerifyStage.VERIFY_SKIP_RETRY, verifyFailText))
                }
                .collect(ProcessVerifyResultHandler(newPurchase, purchases))
        }
    }

    fun refreshBillingData() {
        val currentState = stateLiveData.value?.primaryState
        if (currentState != StepState.CONNECTED && isBillingConnected()) return

        queryAllSkuDetails()
        queryPurchases()
    }

    fun queryAllSkuDetails() {
        try {
            val currentState = stateLiveData.value?.primaryState
            if (currentState != StepState.CONNECTED && isBillingConnected()) return

            val secondaryState = stateLiveData.value?.secondaryState
            if (secondaryState == StepState.LOADING || productIds.isEmpty()) return

            // Query for both in-app purchases (IAPs) and subscriptions (SUBs)
            stateLiveData.value?.secondaryState = StepState.LOADING
            stateLiveData.postValue(stateLiveData.value)

            querySkuDetailsByType("subs")
            querySkuDetailsByType("inapp")

        } catch (e: Exception) {
            // 处理任何发生的异常
            e.fillInStackTrace()
        }
    }

    fun queryPurchases() {
        try {
            val currentState = stateLiveData.value?.primaryState
            if (currentState != StepState.CONNECTED && isBillingConnected()) return

            val tertiaryState = stateLiveData.value?.tertiaryState
            if (tertiaryState == StepState.LOADING) return

            stateLiveData.value?.tertiaryState = StepState.LOADING
            stateLiveData.value?.counter?.set(0)
            stateLiveData.postValue(stateLiveData.value)

            // Clear the active/inactive purchases
            activePurchases = ArrayList()
            inactivePurchases = ArrayList()

            applyPurchasesToSkus(
                this@BillingManager, skuDetailsList, null
            )

            skuDetailsLiveData.postValue(skuDetailsList)
            queryPurchasesByType("inapp")
            queryPurchasesByType("subs")
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    fun queryPurchasesByType(type: String) {
        val currentState = stateLiveData.value?.primaryState
        if (currentState != StepState.CONNECTED) return
        val purchaseType = type

        val logMessage = "queryPurchases: $purchaseType"
        Log.d(tag, logMessage)

        val client = billingClient
        val queryAction: () -> Unit = {
            val currentClient = billingClient
            val paramsBuilder = eb.l_2.a_2()
            paramsBuilder.a = purchaseType
            if (paramsBuilder.a == null) {
                throw IllegalArgumentException("Product type must be set")
            }
            val queryPurchasesParams = eb.l_2(paramsBuilder)
            if (!currentClient.a()) {
                val notReadyResult = com.android.billingclient.api.b_2.k
                currentClient.u(2, 9, notReadyResult)
                a(notReadyResult, zzco.zzl())
            } else {
                val productType = queryPurchasesParams.a
                if (TextUtils.isEmpty(productType)) {
                    zze.zzl("BillingClient", "Please provide a valid product type.")
                    val invalidTypeResult = com.android.billingclient.api.b_2.f
                    currentClient.u(50, 9, invalidTypeResult)
                    a(invalidTypeResult, zzco.zzl())
                } else if (eb.c_2.g(
                        eb.s_2(currentClient, productType, this@BillingManager),
                        30000L,
                        eb.m_2(currentClient, this@BillingManager),
                        currentClient.s(),
                        currentClient.k()
                    ) == null
                ) {
                    val failedResult = currentClient.h()
                    currentClient.u(25, 9, failedResult)
                    a(failedResult, zzco.zzl())
                }
            }
        }
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch(block = BillingClientTask(client, queryAction))
    }

    fun querySkuDetailsByType(productType: String) {
        try {
            val currentState = stateLiveData.value?.primaryState
            if (currentState != StepState.CONNECTED) return
            if (productIds.isEmpty()) return
            val productList = ArrayList<eb.k_2.b_2>()
            for (product in productIds) {
                if (product.isNotEmpty()) {
                    val productBuilder = eb.k_2.b_2.a_2()
                    productBuilder.a = product
                    productBuilder.b = productType
                    productList.add(productBuilder.a())
                }
            }
            if (productList.isEmpty()) return

            Log.d(tag, "querySkuDetails: $productType - ${productIds.joinToString(", ")}")
            val paramsBuilder = eb.k_2.a_2()
            paramsBuilder.a(productList)
            if (paramsBuilder.a == null) {
                throw IllegalArgumentException("Product list must be set to a non empty list.")
            }
            val params = eb.k_2(paramsBuilder)

            val client = billingClient
            val queryAction: () -> Unit = {
                billingClient.e(params, this@BillingManager)
            }
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch(block = BillingClientTask(client, queryAction))
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }


    // 仅在没有 dsCondition 时保存跟踪参数
    fun saveTrackingInfo() {
        val condition = dsCondition
        if (condition != null && condition.isNotEmpty()) {
            return
        }
        val trackParameters = EventConfig(trackingExtraInfo, userId, trackingId, dsCondition)
        val tracker = Gson().toJson(trackParameters)
        sharedPreferenceStore.putString(tracker, "string_tracking_param")
    }

}
