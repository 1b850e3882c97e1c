/*
 * Loads, caches and shows Google Mobile Ads interstitial, rewarded and app-open ads. Loading
 * depends on network availability and adsEnabled, and interstitial and app-open loads also depend
 * on User Messaging Platform consent. Setup goes through applyPreloadFlags or notifyChanged into
 * initPrivate, which resets adsState and initializes MobileAds; it then marks the state
 * initialized on the main dispatcher before preloading the chosen formats. Each load method caches
 * one ad per format, publishes its progress through the shared adsState LiveData, and on failure
 * schedules itself again through retryLoad, with a per-format AtomicInteger driving an exponential
 * delay. showInterstitial decides per event type from a frequency counter, an immediate flag or a
 * time interval, and requestConsent runs the UMP consent flow that canRequestAds reads.
 */
package app.ads

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import billing.advertisingIdObservable
import co.solvaza.library.security.NotificationReceiver
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.connect.isNetworkAvailable
import app.connect.logCustomKey
import app.connect.logException
import app.connect.logMessage
import monetization.AdLoadStatus
import monetization.AdType
import monetization.VulcanAdsFailEvent
import monetization.AdFormatStates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Random
import java.util.Stack
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.pow

/**
 * Frequency values are per event type: a value of N lets the interstitial show on every Nth
 * showInterstitial call for that event. Retry counters are compared with retryThreshold when a
 * load starts and with maxRetries when one fails. retryBaseDelay is in milliseconds, and
 * retryForever decides whether the chain goes on after maxRetries is reached.
 */
class AdsManager(
    var context: Context,
    private val frequencyMap: MutableMap<String, Int> = mutableMapOf(),
    var interstitialId: String,
    var nativeId: String?,
    bannerIdHashMap: HashMap<String, String> = HashMap(),
    private val maxRetries: Int = 6,
    private val retryThreshold: Int = 2,
    val retryBaseDelay: Int = 1000,
    val retryForever: Boolean = true
) : AdPermissionGate {

    var adsEnabled = true
    /**
     * When set, interstitial loads use a fixed unit id instead of interstitialId, and rewarded and
     * app-open loads overwrite rewardedId and openAppId with fixed ids.
     */
    var testMode = false
    var adsLoadingEnabled = false

    private var rewardedId: String? = null
    var openAppId: String? = null
    var bannerId: String? = null

    /**
     * first is the minimum gap in milliseconds since lastInterstitialTime, and second lists the
     * event types that may show on that gap alone. A null value acts as a zero gap with no event
     * types, so the interval never qualifies.
     */
    var eventIntervalConfig: Pair<Long, List<String>>? = null

    data class NativeExtraTrackingInfo(
        val impressionExtraTrackingInfo: Map<String, String> = emptyMap(),
        val clickExtraTrackingInfo: Map<String, String> = emptyMap()
    )

    /**
     * Because this is a constant false, every debug notification branch below is skipped.
     */
    val debugLog = false

    /**
     * Each format caches at most one loaded ad here. A non-null value makes the matching load
     * method report success without sending a request.
     */
    var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardedAd? = null
    var appOpenAd: AppOpenAd? = null

    /**
     * Holds the callback of the most recent app-open request, since it is replaced on every
     * loadAppOpenAd call that reaches the request.
     */
    private lateinit var appOpenLoadCallback: AppOpenAd.AppOpenAdLoadCallback

    /**
     * Holds the position of each event type within its frequency cycle. The value is stored modulo
     * the frequency, so it stays between 0 and frequency minus 1.
     */
    private val showCounts = LinkedHashMap<String, Int>()
    var showCallback: CallbackWrapper? = null
    /**
     * Shared load state for all formats. initPrivate replaces it with a fresh instance, and every
     * load method reads its initialized flag and per-format status before requesting.
     */
    val adsState = MutableLiveData(AdFormatStates())

    /**
     * Counters start at 1, so the first retry waits 2^1 * retryBaseDelay, which is 2000 ms with
     * the defaults. A successful load, or reaching maxRetries, resets a counter to 1.
     */
    private val interstitialRetries = AtomicInteger(1)
    val openAppRetries = AtomicInteger(1)
    private val rewardedRetries = AtomicInteger(1)
    val bannerRetries = AtomicInteger(1)
    private val nativeRetries = AtomicInteger(1)

    /**
     * Which ad formats are preloaded once MobileAds has been initialized.
     */
    private var preloadInterstitial = true
    private var preloadOpenApp = true
    private var preloadRewarded = true

    /**
     * Epoch milliseconds, set when an app-open ad finishes loading.
     */
    var lastAppOpenShownTime: Long = 0L
    /**
     * Epoch milliseconds compared with eventIntervalConfig in showInterstitial. While it is 0,
     * diff equals the current time, so any listed event passes the interval check.
     */
    var lastInterstitialTime: Long = 0L

    /**
     * Reads the UMP consent state for context. Interstitial and app-open loads refuse to request
     * while this is false.
     */
    override fun canRequestAds(): Boolean {
        return UserMessagingPlatform.getConsentInformation(context).canRequestAds()
    }

    /**
     * Any change reported through AdPermissionGate reruns the whole initialization, which discards
     * the current load states.
     */
    override fun notifyChanged() {
        initPrivate()
    }

    @JvmName("initPrivate")
    fun initPrivate(onResult: ((Boolean) -> Unit)? = null) {
        // A fresh AdFormatStates clears initialized and every per-format load state. A stale
        // LOADING no longer blocks loads, and loads return false until the coroutine below runs.
        adsState.value = AdFormatStates()

        if (!isNetworkAvailable(context)) {
            onResult?.invoke(false)
            return
        }

        // Disabling ads drops every cached full-screen ad, so later show calls find nothing to
        // show.
        if (!adsEnabled) {
            interstitialAd = null
            rewardedAd = null
            appOpenAd = null

            onResult?.invoke(false)
            return
        }

        // MobileAds.initialize is started without a completion listener. A thrown error is only
        // logged, and the preload still proceeds.
        try {
            MobileAds.initialize(context)

            if (debugLog) {
                sendDebugNotification(context, "First INIT")
            }
        } catch (e: Exception) {
            logException(RuntimeException(e.message))
        }

        // Running on Dispatchers.Main lets the loads call the LiveData value setter directly,
        // because setValue must run on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            adsState.value?.initialized?.set(true)

            if (preloadInterstitial) {
                loadInterstitialAd()
            }
            if (preloadRewarded) {
                loadRewardedAd()
            }
            if (preloadOpenApp) {
                loadAppOpenAd()
            }
            onResult?.invoke(true)
        }
    }

    /**
     * onResult gets true for a cached or newly loaded ad and false when a precondition fails or
     * retries run out. Progress is tracked in interstitialState.
     */
    fun loadInterstitialAd(onResult: ((Boolean) -> Unit)? = null) {
        if (!isNetworkAvailable(context)) {
            onResult?.invoke(false)
            return
        }

        // Consent is checked on every call, so a retry that fires after consent is withdrawn
        // returns false and ends the chain.
        if (!adsEnabled || !canRequestAds()) {
            onResult?.invoke(false)
            return
        }

        if (interstitialId.isEmpty()) {
            onResult?.invoke(false)
            return
        }

        // A cached ad short-circuits to success, so repeated preloads send no second request.
        if (interstitialAd != null) {
            onResult?.invoke(true)
            return
        }

        // Until initPrivate's coroutine sets initialized, loads report false without touching the
        // state.
        if (adsState.value?.initialized?.get() != true) {
            onResult?.invoke(false)
            return
        }

        // A request already in flight makes a second call return without invoking its onResult, so
        // only the first caller's onResult gets the outcome.
        if (adsState.value?.interstitialState == AdLoadStatus.LOADING) {
            return
        }

        adsState.value?.interstitialState = AdLoadStatus.LOADING
        // Assigning the same AdFormatStates back to the LiveData is what notifies observers.
        // Mutating its fields alone dispatches nothing, so every state change below repeats this
        // pair.
        adsState.value = adsState.value

        // With the defaults, retried loads run with the counter at 2 through 6. From 3 on, the
        // caller hears false at once and the state reads LOAD_FAIL, while the request below is
        // still sent and its callbacks still update the state.
        if (interstitialRetries.get() > retryThreshold) {
            onResult?.invoke(false)
            adsState.value?.interstitialState = AdLoadStatus.LOAD_FAIL
            adsState.value = adsState.value
        }

        if (debugLog) {
            sendDebugNotification(
                context,
                "Init InterstitialAds retry=${interstitialRetries.get()}"
            )
        }

        logMessage("Init interstitial ads, retry=${interstitialRetries.get()}")

        // InterstitialAd.load returns at once, and the result arrives later on the callback object
        // passed to it.
        try {
            val request = AdRequest.Builder().build()

            // In testMode a fixed unit id replaces interstitialId for the request only. Failure
            // events and logs still report interstitialId.
            InterstitialAd.load(
                context,
                if (testMode) "ca-app-pub-3940256099942544/1033173712" else interstitialId,
                request,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)
                        AnalyticsTracker.post(
                            VulcanAdsFailEvent(
                                AdType.INTER,
                                adError.message,
                                interstitialId
                            )
                        )

                        if (debugLog) {
                            val delayTime = (2.0.pow(interstitialRetries.get()).toFloat() *
                                    retryBaseDelay).toLong()
                            sendDebugNotification(
                                context,
                                "Init InterstitialAds Fail retry=${interstitialRetries.get()} - ${delayTime}s"
                            )
                        }

                        logCustomKey(
                            "InterstitialAds_failed_to_load",
                            "mess = ${adError.message}" +
                                    " -domain = ${adError.domain}" +
                                    " - code = ${adError.code}" +
                                    " - responseInfo = ${adError.responseInfo?.toString()}" +
                                    " - cause = ${adError.cause?.toString()}" +
                                    "- error = ${adError}" +
                                    " - adsId = ${interstitialId}"
                        )

                        // Clearing the cache stops the next load from short-circuiting to success.
                        interstitialAd = null

                        adsState.value?.interstitialState = AdLoadStatus.LOAD_FAIL_RETRY
                        adsState.value = adsState.value

                        // With maxRetries 6 and base 1000, failures wait 2, 4, 8, 16 and 32
                        // seconds as the counter goes from 1 to 6. The sixth failure then reports
                        // LOAD_FAIL and resets the counter to 1.
                        if (interstitialRetries.get() >= maxRetries) {
                            adsState.value?.interstitialState = AdLoadStatus.LOAD_FAIL
                            adsState.value = adsState.value

                            onResult?.invoke(false)

                            interstitialRetries.set(1)

                            // With retryForever set, the chain keeps going after this give-up and
                            // starts again from a 2 second wait.
                            if (!retryForever) {
                                if (debugLog) {
                                    sendDebugNotification(
                                        context,
                                        "Init InterstitialAds Done by Fail"
                                    )
                                }

                                return
                            }
                        }

                        retryLoad(interstitialRetries, RetryInterstitialLoad(this@AdsManager, onResult))
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        super.onAdLoaded(interstitialAd)

                        if (debugLog) {
                            sendDebugNotification(
                                context,
                                "Init InterstitialAds Success retry=${interstitialRetries.get()}"
                            )
                        }

                        // Success resets the backoff, so the next failure starts again from the
                        // shortest wait.
                        interstitialRetries.set(1)

                        this@AdsManager.interstitialAd = interstitialAd
                        interstitialAd.setOnPaidEventListener { AdRevenueLogger.logPaidEvent(it, AdType.INTER) }

                        // The full-screen callback receives this AdsManager and this load's
                        // onResult.
                        this@AdsManager.interstitialAd?.fullScreenContentCallback =
                            InterstitialAdListener(this@AdsManager, onResult)

                        adsState.value?.interstitialState = AdLoadStatus.LOAD_SUCCESS
                        adsState.value = adsState.value

                        onResult?.invoke(true)
                    }
                }
            )
        } catch (exception: Exception) {
            exception.fillInStackTrace()
        }
    }

    /**
     * Same flow as loadInterstitialAd for the rewarded slot, tracked in rewardedState.
     */
    fun loadRewardedAd(onResult: ((Boolean) -> Unit)? = null) {
        if (!isNetworkAvailable(context)) {
            onResult?.invoke(false)
            return
        }

        if (!adsEnabled) {
            onResult?.invoke(false)
            return
        }

        val rewardedIdValue = rewardedId
        if (rewardedIdValue.isNullOrEmpty()) {
            onResult?.invoke(false)
            return
        }

        if (rewardedAd != null) {
            onResult?.invoke(true)
            return
        }

        if (adsState.value?.initialized?.get() != true) {
            onResult?.invoke(false)
            return
        }

        // The stored rewardedId itself is overwritten, so it stays replaced after testMode is
        // turned off.
        if (testMode) {
            rewardedId = "ca-app-pub-3940256099942544/5224354917"
        }

        if (adsState.value?.rewardedState == AdLoadStatus.LOADING) {
            return
        }

        adsState.value?.rewardedState = AdLoadStatus.LOADING
        adsState.value = adsState.value

        // Same early-false rule as the interstitial threshold check.
        if (rewardedRetries.get() > retryThreshold) {
            onResult?.invoke(false)

            adsState.value?.rewardedState = AdLoadStatus.LOAD_FAIL
            adsState.value = adsState.value
        }

        if (debugLog) {
            sendDebugNotification(
                context,
                "Init RewardAds retry=${rewardedRetries.get()}"
            )
        }

        try {
            val request = AdRequest.Builder().build()

            // rewardedId is read again here, after any testMode replacement.
            RewardedAd.load(
                context,
                rewardedId!!,
                request,
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)

                        rewardedAd = null

                        if (debugLog) {
                            val delayTime = (2.0.pow(rewardedRetries.get()).toFloat() *
                                    retryBaseDelay).toLong()
                            sendDebugNotification(
                                context,
                                "Init RewardAds Fail retry=${rewardedRetries.get()} - ${delayTime}s"
                            )
                        }

                        AnalyticsTracker.post(
                            VulcanAdsFailEvent(
                                AdType.REWARD,
                                adError.message,
                                "$rewardedId"
                            )
                        )

                        adsState.value?.rewardedState = AdLoadStatus.LOAD_FAIL_RETRY
                        adsState.value = adsState.value

                        // Same give-up point as the interstitial load: the sixth failure with the
                        // defaults ends in LOAD_FAIL and a counter reset.
                        if (rewardedRetries.get() >= maxRetries) {
                            adsState.value?.rewardedState = AdLoadStatus.LOAD_FAIL
                            adsState.value = adsState.value

                            onResult?.invoke(false)

                            rewardedRetries.set(1)

                            if (!retryForever) {
                                if (debugLog) {
                                    sendDebugNotification(
                                        context,
                                        "Init RewardAds Done by Fail"
                                    )
                                }

                                return
                            }
                        }

                        retryLoad(rewardedRetries, RetryRewardLoad(this@AdsManager, onResult))
                    }

                    override fun onAdLoaded(rewardedAd: RewardedAd) {
                        super.onAdLoaded(rewardedAd)

                        // The counter is reset before the debug message is built, so that message
                        // always reports retry=1.
                        rewardedRetries.set(1)

                        if (debugLog) {
                            sendDebugNotification(
                                context,
                                "Init RewardAds Success retry=${rewardedRetries.get()}"
                            )
                        }

                        this@AdsManager.rewardedAd = rewardedAd
                        rewardedAd.setOnPaidEventListener { AdRevenueLogger.logPaidEvent(it, AdType.REWARD) }

                        adsState.value?.rewardedState = AdLoadStatus.LOAD_SUCCESS
                        adsState.value = adsState.value

                        onResult?.invoke(true)
                    }
                }
            )
        } catch (exception: Throwable) {
            exception.fillInStackTrace()
        }
    }

    /**
     * Same flow as loadInterstitialAd for the app-open slot, tracked in appOpenState.
     */
    fun loadAppOpenAd(onResult: ((Boolean) -> Unit)? = null) {
        if (!isNetworkAvailable(context)) {
            onResult?.invoke(false)
            return
        }

        if (!adsEnabled || !canRequestAds()) {
            onResult?.invoke(false)
            return
        }

        val openAppIdValue = openAppId
        if (openAppIdValue.isNullOrEmpty()) {
            onResult?.invoke(false)
            return
        }

        if (appOpenAd != null) {
            onResult?.invoke(true)
            return
        }

        if (adsState.value?.initialized?.get() != true) {
            onResult?.invoke(false)
            return
        }

        if (adsState.value?.appOpenState == AdLoadStatus.LOADING) {
            return
        }

        adsState.value?.appOpenState = AdLoadStatus.LOADING
        adsState.value = adsState.value

        // This LOAD_FAIL update uses postValue, so observers get it later on the main thread. The
        // LOADING update above is dispatched at once, as are the failure updates in the callback
        // below.
        if (openAppRetries.get() > retryThreshold) {
            onResult?.invoke(false)

            adsState.value?.appOpenState = AdLoadStatus.LOAD_FAIL
            adsState.postValue(adsState.value)
        }

        if (debugLog) {
            sendDebugNotification(
                context,
                "Init OpenAppAds retry=${openAppRetries.get()}"
            )
        }

        // The stored openAppId is overwritten, so it stays replaced after testMode is turned off.
        if (testMode) {
            openAppId = "ca-app-pub-3940256099942544/9257395921"
        }

        // A new callback object is built for each request, so it captures this call's onResult.
        appOpenLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                super.onAdLoaded(ad)

                if (debugLog) {
                    sendDebugNotification(
                        context,
                        "Init OpenAppAds Success retry=${openAppRetries.get()}"
                    )
                }

                openAppRetries.set(1)

                ad.setOnPaidEventListener { AdRevenueLogger.logPaidEvent(it, AdType.OPEN) }

                appOpenAd = ad
                // lastAppOpenShownTime is stamped when the ad loads, not when it is shown.
                lastAppOpenShownTime = System.currentTimeMillis()

                adsState.value?.appOpenState = AdLoadStatus.LOAD_SUCCESS
                adsState.postValue(adsState.value)

                onResult?.invoke(true)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                appOpenAd = null

                AnalyticsTracker.post(
                    VulcanAdsFailEvent(
                        AdType.OPEN,
                        loadAdError.message,
                        "$openAppId"
                    )
                )

                if (debugLog) {
                    val delayTime = (2.0.pow(openAppRetries.get()).toFloat() *
                            retryBaseDelay).toLong()
                    sendDebugNotification(
                        context,
                        "Init OpenAppAds Fail retry=${openAppRetries.get()} - ${delayTime}s"
                    )
                }

                adsState.value?.appOpenState = AdLoadStatus.LOAD_FAIL_RETRY
                adsState.value = adsState.value

                if (openAppRetries.get() >= maxRetries) {
                    adsState.value?.appOpenState = AdLoadStatus.LOAD_FAIL
                    adsState.value = adsState.value

                    onResult?.invoke(false)

                    openAppRetries.set(1)

                    if (!retryForever) {
                        if (debugLog) {
                            Toast.makeText(
                                context,
                                "Init OpenAppAds Done by Fail",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        return
                    }
                }

                // retryLoad only schedules the retry and returns, so the log line below runs
                // before the delayed reload.
                retryLoad(openAppRetries, RetryOpenAppLoad(this@AdsManager, onResult))

                logMessage("Open app ads: loadAdError = ${loadAdError.responseInfo}")
            }
        }

        val request = AdRequest.Builder().build()

        // openAppId is read again because testMode may have just replaced it. The elvis return
        // covers the mutable property being null.
        val nonNullOpenAppId = openAppId ?: return
        AppOpenAd.load(
            context,
            nonNullOpenAppId,
            request,
            appOpenLoadCallback
        )
    }

    /**
     * Shows the loaded interstitial ad for [eventType] when the per-event frequency
     * counter, [showAdsImmediate] or the configured event interval allows it.
     * Returns whether the ad was shown.
     */
    fun showInterstitial(
        activity: Activity,
        eventType: String,
        showAdsImmediate: Boolean = false,
        callback: AdCallback? = null,
        impressionExtraTrackingInfo: Map<String, String> = emptyMap(),
        onResult: ((Boolean) -> Unit)? = null
    ): Boolean {
        try {
            // Refuses to show while the ad SDK's own AdActivity is in front, that is, while a
            // full-screen ad is already showing.
            if (activity is AdActivity) {
                onResult?.invoke(false)
                return false
            }
        } catch (error: Throwable) {
            error.fillInStackTrace()
        }

        if (!adsEnabled) {
            onResult?.invoke(false)
            return false
        }

        if (interstitialId.isEmpty()) {
            onResult?.invoke(false)
            return false
        }

        val adsCountRequest = showCounts[eventType] ?: 0
        val frequencyRequest = frequencyMap[eventType]?.takeIf { it > 0 }

        var countResult = false

        // Counting applies only to event types with a positive frequency, from 0 for one not yet
        // counted. Any other event relies on showAdsImmediate or the event interval.
        // The count advances before the ad null check, so calls made while no ad is loaded still
        // count.
        if (frequencyRequest != null) {
            val next = adsCountRequest + 1
            val mod = next % frequencyRequest

            // Example with frequency 3: counts 0 and 1 become 1 and 2 with no show. From 2, next
            // is 3 and mod is 0, so with an ad loaded the count wraps to 0 and 3 == 3 allows the
            // show. With no ad loaded, the count stays 2 and the next call tries the third slot
            // again. With frequency 1, mod is always 0, so every call with a loaded ad qualifies.
            countResult = if (mod in 1 until frequencyRequest || (mod == 0 && interstitialAd != null)) {
                showCounts[eventType] = mod
                frequencyMap[eventType]?.let { it == next } == true
            } else {
                true
            }
        }

        val eventAdsInterval = eventIntervalConfig ?: Pair(0L, emptyList<String>())
        val eventInterval = eventAdsInterval.first

        val isPlacementRequested = eventAdsInterval.second.contains(eventType)

        val currentTime = System.currentTimeMillis()
        val lastShown = lastInterstitialTime
        val diff = currentTime - lastShown

        // Example: with a gap of 60000, a listed event qualifies once more than 60 seconds have
        // passed since lastInterstitialTime. An unlisted event never qualifies this way.
        val eventIntervalResult = isPlacementRequested && diff > eventInterval

        if (debugLog) {
            sendDebugNotification(
                context,
                "show Interstitial Ads"
            )
        }

        logMessage("Interstitial Ads $eventType: ${showCounts[eventType]}/${frequencyMap[eventType]}")

        val ad = interstitialAd

        if (ad == null) {
            // Only after a give-up, shown as LOAD_FAIL with the counter back at 1, and only while
            // retryForever is off, does a show attempt restart loading. With retryForever on, the
            // retry chain is still running.
            if (!retryForever) {
                if (adsState.value?.interstitialState == AdLoadStatus.LOAD_FAIL &&
                    interstitialRetries.get() == 1
                ) {
                    // START is written without reassigning the LiveData, so observers only see the
                    // LOADING that loadInterstitialAd publishes next.
                    adsState.value?.interstitialState = AdLoadStatus.START

                    loadInterstitialAd(onResult)
                }
            }

            // The caller gets false for this show, whether or not the reload above starts.
            onResult?.invoke(false)

            return false
        }

        // Any one of the three conditions is enough. Otherwise the ad stays cached and the call
        // returns false without invoking onResult.
        if (countResult || showAdsImmediate || eventIntervalResult) {
            // Holds this show's interval flag, the caller's callback, the event type and the
            // impression tracking info.
            showCallback = CallbackWrapper(
                eventIntervalResult,
                this,
                callback,
                eventType,
                impressionExtraTrackingInfo
            )

            ad.show(activity)

            return true
        }

        return false
    }

    /**
     * Waits 2^retry * [retryBaseDelay] milliseconds on the main thread, bumps the
     * retry counter and runs [action].
     */
    private fun retryLoad(retry: AtomicInteger, action: () -> Unit) {
        // Each retry gets its own scope and Job, which nothing here keeps or cancels. A pending
        // retry therefore still runs after initPrivate resets the state.
        CoroutineScope(Job() + Dispatchers.Main).launch {
            delay((2.0.pow(retry.get()).toFloat() * retryBaseDelay).toLong())

            // The counter is incremented after the wait, so the delay uses the count of the
            // failure that scheduled it.
            retry.incrementAndGet()

            action.invoke()
        }
    }

    companion object {
        /**
         * Posts a silent, auto-cancelling notification on the "notification" channel, with content
         * as expanded text. Tapping it broadcasts to NotificationReceiver.
         */
        fun sendDebugNotification(context: Context, content: String) {
            val pendingIntent: PendingIntent

            val intent = Intent(context, NotificationReceiver::class.java)
            // From Android 12 (S) on, a PendingIntent must declare its mutability, hence
            // FLAG_IMMUTABLE. FLAG_CANCEL_CURRENT replaces any earlier intent for request code 0.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT
            }

            pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                flags
            )

            val builder = NotificationCompat.Builder(
                context,
                "notification"
            )
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentIntent(pendingIntent)
                .setContentTitle("Test Ads")
                .setContentText(content)
                .setAutoCancel(true)
                .setSilent(true)

            val style = NotificationCompat.BigTextStyle(builder)
            style.bigText(content)
            builder.setStyle(style)

            val notificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Creating a channel whose id already exists does not duplicate it, so the channel can
            // be created again on every call.
            val channel = NotificationChannel(
                "notification",
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )

            channel.setSound(null, null)
            channel.enableVibration(false)

            notificationManager.createNotificationChannel(channel)

            // A random id below 1000 usually keeps each message as its own notification. A
            // repeated id replaces the earlier notification.
            notificationManager.notify(Random().nextInt(1000), builder.build())
        }
    }

    /**
     * The width is taken in pixels and converted to dp; for example, 1080 px at density 2.75 gives
     * 392 dp.
     */
    fun getAdaptiveBannerSize(bannerContainer: ViewGroup): AdSize {
        val displayMetrics = Resources.getSystem().displayMetrics
        val density = displayMetrics.density

        var width = bannerContainer.width.toFloat()

        // A container that has not been laid out yet reports width 0, so the full display width is
        // used instead.
        if (width == 0f) {
            width = displayMetrics.widthPixels.toFloat()
        }

        val adWidth = (width / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            adWidth
        )
    }

    private val bannerContainers = Stack<ViewGroup>()

    interface NativeAdListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
        fun onNativeAdFailed(error: IllegalStateException)
    }

    /**
     * The flags must be stored before initPrivate, because its coroutine reads them to pick which
     * formats to preload.
     */
    fun applyPreloadFlags(
        preloadInterstitial: Boolean = true,
        preloadOpenApp: Boolean = true,
        preloadRewarded: Boolean = true
    ) {
        this.preloadInterstitial = preloadInterstitial
        this.preloadOpenApp = preloadOpenApp
        this.preloadRewarded = preloadRewarded

        // Without ads enabled or consent, only the flags are stored and nothing is initialized.
        if (adsEnabled && canRequestAds()) {
            // The test device list is a JSON string array. The cast throws if the default value is
            // not a String, Gson throws on malformed JSON, and an empty value skips the lookup.
            val testDeviceIds = RemoteConfigDefaults.deviceTestList.second as String

            if (testDeviceIds.isNotEmpty()) {
                val stringListType = object : TypeToken<List<String>>() {}.type
                val devices = Gson().fromJson<List<String>>(testDeviceIds, stringListType)

                advertisingIdObservable(context)
                    .subscribe(TestDeviceConsumer(devices, this, null), IgnoredErrorConsumer)
            }

            initPrivate()
        }
    }

    /**
     * Calls onConsentGranted at once when consent already allows ad requests. Otherwise it
     * refreshes the consent info and, on success, shows the UMP form if one is required, leaving
     * the outcome to ConsentFormDismissHandler. An update failure goes to ConsentInfoRetry with
     * retryAttempt and the same arguments.
     */
    fun requestConsent(
        activity: Activity,
        isDebug: Boolean,
        deviceId: String,
        retryAttempt: Int,
        onConsentGranted: () -> Unit,
        onConsentFail: () -> Unit
    ) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)

        if (consentInformation.canRequestAds()) {
            onConsentGranted.invoke()
            return
        }

        // Users are not tagged as under the age of consent.
        val parameters = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)

        // Debug mode sets the EEA debug geography for the given hashed test device id, so the form
        // appears as it would in the EEA.
        if (isDebug) {
            val debugSettings = ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(deviceId)
                .build()

            parameters.setConsentDebugSettings(debugSettings)
        }

        consentInformation.requestConsentInfoUpdate(
            activity,
            parameters.build(),
            { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentFormDismissHandler(consentInformation, onConsentGranted, onConsentFail)) },
            ConsentInfoRetry(retryAttempt, this, activity, isDebug, deviceId, onConsentFail, onConsentGranted)
        )
    }

}
