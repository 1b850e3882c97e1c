/*
 * Sets up the app process: the Freshchat SDK and its event receiver, Koin dependency injection,
 * App Check session state, and the billing and ad settings. onCreate initializes Firebase and
 * Freshchat, then starts Koin before calling the base onCreate, so injected members are resolved
 * only after the container exists. onRemoteConfigFailed reads the ConfigDefaults pairs, passes
 * store product ids to BillingManager, and copies interval and ad-unit settings onto the single
 * injected AdsManager. The iapKey and storeKey getters read the same pairs and fall back to
 * embedded JSON when a value's string form is empty.
 */
package com.dalriria.rizzai

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.LifecycleObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDex
import ads.AdGate
import ads.ConfigDefaults
import app.base.BaseApplication
import app.bootstrap.ActivityTracker
import app.bootstrap.AppLifecycleObserver
import app.bootstrap.KoinInitializer
import co.solvaza.library.objects.MyPair
import co.solvaza.library.objects.StoreConfigItem
import com.freshchat.consumer.sdk.Event
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.FirebaseApp
import com.dalriria.rizzai.utils.AdUnitIdConfig
import com.dalriria.rizzai.utils.IntervalConfig
import com.dalriria.rizzai.utils.IntervalConfigTypeToken
import app.ads.AdPermissionGate
import app.ads.AdsManager
import app.ads.BillingManager
import app.ads.EventConfigLoader
import app.ads.ReferrerTracker
import app.ads.RemoteConfigDefaults
import billing.getAndroidId
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.context.startKoin
import com.google.firebase.appcheck.FirebaseAppCheck
import app.prefs.PreferenceStore
import app.appcheck.AppCheckRepository
import app.appcheck.SessionCheckListener
import app.appcheck.CheckState
import timber.log.Timber
import app.connect.createGson
import app.connect.logException

class App : BaseApplication(), LifecycleObserver {

    companion object {
        @JvmField
        var appInitialized = false
    }

    var currentActivity: Activity? = null
    /**
     * Koin's inject() resolves lazily on first access, so these members must not be read before
     * startKoin runs in onCreate.
     */
    private val billingManager: BillingManager by inject()
    private val installReferrer: ReferrerTracker by inject()
    private val adsManager: AdsManager by inject()
    val preferences: PreferenceStore by inject()
    /**
     * Makes the interval-config block in onRemoteConfigFailed run at most once per process, even
     * if that method is called again.
     */
    private val adConfigLoaded = AtomicBoolean(false)
    /**
     * Returns the one injected AdsManager. It also serves as the AdPermissionGate, so the gate and
     * the ad settings share state.
     */
    fun getAdConfig(): AdsManager {
        return adsManager
    }


    // Freshchat event receiver
    private val chatEventReceiver = FreshchatEventReceiver()

    /**
     * Ignores broadcasts with no extras or no decodable Freshchat event, and only logs
     * message-sent events.
     */
    class FreshchatEventReceiver : BroadcastReceiver() {
        @Override
        override fun onReceive(ctx: Context?, intent: Intent?) {
            val bundle = intent?.extras
            bundle?.let {
                Freshchat.getEventFromBundle(it)?.run {
                    if (this.eventName == Event.EventName.FCEventMessageSent) {
                        // User sent a message
                        Timber.d("FreshChat: Message sent")
                    }
                }
            }
        }
    }

    // Session view model
    private val sessionViewModel: AppCheckRepository by inject()

    /**
     * Constructed with this Application and attached to the process lifecycle in onCreate.
     */
    private val lifecycleObserver = AppLifecycleObserver(this)

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext, so the base context is set before secondary dex
        // files are installed.
        MultiDex.install(this) // Enabling multidex support.
    }

    override fun initAds() {
    }

    override fun onInitialized() {
    }

    override fun getEventConfigLoader(): EventConfigLoader {
        return EventConfigLoader()
    }

    override fun getAdPermissionGate(): AdPermissionGate {
        return getAdConfig()
    }

    override fun initServices() {
    }

    override fun getReferrerTracker(): ReferrerTracker {
        return installReferrer
    }

    override fun getBillingViewModel(): BillingManager {
        return billingManager
    }

    override val iapKey: String
        get() {
            // Uses the string form of the pair's second value. An empty result selects the
            // embedded three-item subscription list, in which only the yearly item is promoted.
            val itemStoreConfig = ConfigDefaults.itemStoreConfig.second.toString()
            return itemStoreConfig.ifEmpty {
                "[\n  {\n    \"item\": \"uni.remotelabs.rizzaiwing.weeklytrial1\",\n    \"title\": \"Weekly\",\n    \"format\": \"Cancel anytime\",\n    \"type\": \"subs\",\n    \"isPromoted\": false\n  },\n  {\n    \"item\": \"uni.remotelabs.rizzaiwing.weekly1\",\n    \"title\": \"Weekly\",\n    \"format\": \"Start Rizzing Now for only\",\n    \"type\": \"subs\",\n    \"isPromoted\": false\n  },\n  {\n    \"item\": \"uni.remotelabs.rizzaiwing.yearly1\",\n    \"title\": \"Yearly\",\n    \"format\": \"Just %d per year\",\n    \"type\": \"subs\",\n    \"isPromoted\": true\n  }\n]"
            }
        }

    override val storeKey: String
        get() {
            val storeConfig = ConfigDefaults.storeConfig.second.toString()
            // If the configured value is empty, returns two enabled stores, direct and regular,
            // that list the same three product ids.
            return storeConfig.ifEmpty {
                "[\n  {\n    \"name\": \"DirectStore1\",\n    \"trackingName\": \"DirectStoreVC\",\n    \"items\": [\n      \"uni.remotelabs.rizzaiwing.weeklytrial1\",\n      \"uni.remotelabs.rizzaiwing.weekly1\",\n      \"uni.remotelabs.rizzaiwing.yearly1\"\n    ],\n    \"type\": \"direct\",\n    \"enabled\": true\n  },\n  {\n    \"name\": \"Store\",\n    \"trackingName\": \"StoreVC\",\n    \"items\": [\n      \"uni.remotelabs.rizzaiwing.weeklytrial1\",\n      \"uni.remotelabs.rizzaiwing.weekly1\",\n      \"uni.remotelabs.rizzaiwing.yearly1\"\n    ],\n    \"type\": \"store\",\n    \"enabled\": true\n  }\n]"
            }
        }

    override fun connectBilling() {
    }

    override fun loadProducts() {
    }

    override fun onCreate() {
        // Runs first so that FirebaseApp.getInstance() further down in onCreate finds an
        // initialized default app.
        FirebaseApp.initializeApp(this)

        // Freshchat
        val freshchatEvent = IntentFilter("com.freshchat.consumer.sdk.FreshchatEvents")
        // Sends package name, a fixed app version string, OS release and Android id as Freshchat
        // user properties.
        Freshchat.getInstance(this).setUserProperties(
            mapOf(
                "app_name" to packageName,
                "app_version" to "2.2",
                "os_version" to Build.VERSION.RELEASE,
                "device_id" to getAndroidId(this),
            )
        )
        // Registered through LocalBroadcastManager for the Freshchat events action, so only
        // in-process broadcasts with that action reach the receiver.
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(chatEventReceiver, freshchatEvent)
        // Builds the config from string resources and sets the domain before init, so init gets
        // the complete config.
        val freshchatConfig =
            FreshchatConfig(
                getString(R.string.freshchat_app_id),
                getString(R.string.freshchat_api_key)
            )
        freshchatConfig.setDomain(getString(R.string.freshchat_domain))
        Freshchat.getInstance(applicationContext)?.init(freshchatConfig)

        // Start DI
        startKoin(KoinInitializer(this))

        // The base onCreate runs only after startKoin, so injected members that it or later lines
        // touch can be resolved.
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        registerActivityLifecycleCallbacks(ActivityTracker(this))
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        // CheckSession
        val appCheckRepository = sessionViewModel
        // Clears any cached token and session id at each process start, so session checks begin
        // without earlier values.
        appCheckRepository.cachedToken = ""
        appCheckRepository.cachedSessionId = ""
        // The listener receives App Check token updates and gives them to the same repository.
        FirebaseApp.getInstance().get(FirebaseAppCheck::class.java).addAppCheckListener(SessionCheckListener(appCheckRepository))
        val checkState = CheckState.Pending(false)
        // The job is created LAZY and only stored here, so check(Pending(false)) runs on the IO
        // dispatcher only when something starts or joins checkJob.
        appCheckRepository.checkJob.set(
            CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
                appCheckRepository.check(checkState)
            }
        )

        // Increments the persisted session counter once per process start; for example, a stored 4
        // becomes 5.
        preferences.putInt(preferences.getInt("PREF_SESSION_COUNT").plus(1), "PREF_SESSION_COUNT")
    }

    override fun onRemoteConfigFailed() {
        // Takes product ids from storeConfig, not itemStoreConfig. Unlike storeKey, this applies
        // no embedded fallback when the value is empty.
        val defaultItemString = ConfigDefaults.storeConfig.second.toString()
        val itemStoreConfig = StoreConfigItem.parseList(defaultItemString)
        val productIds = mutableListOf<String>()
        // Flattens the items of every store without removing duplicates. Two stores of three ids
        // each give six entries, with each id appearing twice if the stores share items.
        itemStoreConfig.forEach { storeItem ->
            productIds.addAll(storeItem.items)
        }
        billingManager.updateProductIds(productIds.toList())

        // device ids for testing
        val testDeviceIds = listOf(
            "6E50D111DF42B6F5AAFB5CA9971DF4EF", "1AF0F9DA5C25550BA3461E8587D2B533",
            "B7DF955F8D7B23641F2210DA8616674D", "E045024A925D9117AEDE877C1DBA8DB8"
        )
        // These devices receive test ads from the Mobile Ads SDK.
        val configuration =
            RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)

        // Ad configurations
        // 1. Event interval configuration, loaded once
        if (!adConfigLoaded.get()) {
            // The cast throws ClassCastException if the default value is not a String.
            val remoteConfigString = ConfigDefaults.timeInterval.second as String

            // Logs any parse exception and returns null, so malformed JSON leaves the existing
            // eventIntervalConfig unchanged.
            fun parseConfigFromJson(jsonString: String): IntervalConfig? {
                return try {
                    val type = IntervalConfigTypeToken().type
                    createGson().fromJson<IntervalConfig>(jsonString, type)
                } catch (e: Exception) {
                    e.logException()
                    null
                }
            }

            val eventIntervalConfig = parseConfigFromJson(remoteConfigString)
            // Stores the interval time and trigger list together as one pair on AdsManager.
            eventIntervalConfig?.let { config ->
                getAdConfig().eventIntervalConfig = Pair(config.time, config.triggers)
            }

            // The context and the loaded flag are set even when parsing failed, so a bad interval
            // config is not parsed again.
            getAdConfig().context = this
            adConfigLoaded.set(true)
        }

        // 2. Ad unit ids
        val adUnitIdString = ConfigDefaults.adUnitId.second as String
        // Unlike the interval parse, this call is not wrapped in try/catch, so malformed JSON
        // throws out of onRemoteConfigFailed. Gson returns null for empty input, and the block
        // below is then skipped.
        val adUnitIdConfig = createGson().fromJson(adUnitIdString, AdUnitIdConfig::class.java)
        adUnitIdConfig?.let { config ->
            val interstitialId = config.interstitialAdsId
            getAdConfig().interstitialId = interstitialId
            getAdConfig().bannerId = config.bannerAdsId
            getAdConfig().openAppId = config.appOpenAdsId
            getAdConfig().adsEnabled = config.isShowAds
            getAdConfig().nativeId = config.nativeAdsId
            AdGate.showNativeAds = config.isShowNativeAds
            // A position below 1 becomes 999. For example, 0 maps to 999 and 3 stays 3.
            val nativeAdPosition = if (config.nativeAdPosition >= 1) config.nativeAdPosition else 999
            AdGate.nativeAdPosition = nativeAdPosition
        }

        // Logs the user segment value under a fixed tag.
        Log.d("AAAAA", RemoteConfigDefaults.userSegment.second.toString())
    }

    override val adjustAppToken: String
        get() {
            return "YOUR_APP_TOKEN"
        }

    /**
     * Points to the XML resource with remote config defaults.
     */
    override val remoteConfigXmlRes: Int?
        get() = R.xml.remote_config_defaults

    /**
     * Returns the ConfigDefaults pairs in a fixed order, including the four that this class reads:
     * itemStoreConfig, storeConfig, adUnitId and timeInterval.
     */
    override val defaultConfigPairs: List<MyPair<String, Any>>
        get() {
            return listOf(
                ConfigDefaults.itemStoreConfig,
                ConfigDefaults.storeConfig,
                ConfigDefaults.dsAtLaunchVersion,
                ConfigDefaults.dsVersion,
                ConfigDefaults.obVersion,
                ConfigDefaults.dsObVersion,
                ConfigDefaults.interAdsInstantMessagePosition,
                ConfigDefaults.interAdsUploadScreenShotPosition,
                ConfigDefaults.interAdsCalveVoPosition,
                ConfigDefaults.limitDsInstantMessage,
                ConfigDefaults.limitDsUploadScreenshot,
                ConfigDefaults.limitDsUploadScreenshotSpicy,
                ConfigDefaults.limitDsCalveVo,
                ConfigDefaults.limitDsCalveVoSpicy,
                ConfigDefaults.modelClaude,
                ConfigDefaults.modelGpt,
                ConfigDefaults.adUnitId,
                ConfigDefaults.promptRequest,
                ConfigDefaults.limitChatLogSize,
                ConfigDefaults.subscriptionTerm,
                ConfigDefaults.apiLink,
                ConfigDefaults.keywordList,
                ConfigDefaults.timeInterval
            )
        }

}
