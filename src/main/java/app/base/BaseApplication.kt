/*
 * Base Application that ties billing state, Firebase Remote Config and Play in-app updates to the
 * app's activities. Lifecycle callbacks count created activities: the first creation builds a
 * fresh MediatorLiveData whose connection, billing and processing-flag sources drive reloads, and
 * the last destruction tears billing down and cancels the reload job. Each start of a
 * ComponentActivity may parse the forceUpdate config value and show an update dialog or start a
 * Play update flow. On an activity's first start, billing-error, purchase-verification and
 * billingEvents observers are bound to its lifecycle. Payment errors are shown as silent
 * notifications built in the companion, whose instance is set in onCreate before any activity
 * callback reads it.
 */
package app.base

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebView

import androidx.annotation.CallSuper
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import app.ads.AdPermissionGate
import app.ads.AnalyticsTracker
import app.ads.BaseEventTrackingManager
import app.ads.BillingManager
import app.ads.EventConfigLoader
import app.ads.PermissionRequestBus
import app.ads.PreferenceValue
import app.ads.ReferrerTracker
import app.ads.RemoteConfigDefaults
import app.ads.RemoteConfigFetcher
import app.ads.RemoteConfigSettingsInit
import app.ads.LoadState
import app.ads.StringListSecondTypeToken

import monetization.VulcanByModEvent
import monetization.NotificationType
import monetization.ReadinessState
import monetization.StateTracker
import monetization.StepState
import app.billing.UpdateType
import monetization.VerifyStage
import monetization.VerifyState

import app.connect.ConnectionStateObserver
import app.connect.runFirstSetup
import app.connect.waitForFirstSetup
import app.connect.FlexibleUpdateHandler
import app.connect.ImmediateSuccessListener
import app.connect.ImmediateUpdateHandler
import app.connect.InstallStateListener
import app.connect.MarkReloadedLambda
import app.connect.ProcessingFlagObserver
import app.connect.ReloadOnProductsLoaded
import app.connect.ReloadOnPurchaseLoaded
import app.connect.ReloadOnPurchaseObserver
import app.connect.SuccessListener
import app.connect.checkReloadData
import app.connect.createGson
import app.connect.getPackageInfoSafe
import app.connect.isNetworkAvailable
import app.connect.reloadJob

import androidx.activity.ComponentActivity
import androidx.multidex.MultiDex

import app.update.UpdateDialogState
import app.update.UpdateDialogType

import co.solvaza.library.managers.PermissionRequest
import co.solvaza.library.objects.ForceUpdateModel
import co.solvaza.library.objects.IAPItem
import co.solvaza.library.objects.MyPair
import co.solvaza.library.objects.StoreConfigItem
import co.solvaza.library.security.NotificationReceiver

import com.adjust.sdk.Adjust
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings

import com.dalriria.rizzai.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.system.exitProcess


/**
 * Subclasses supply billing, Remote Config defaults, store keys and service setup; this class runs
 * them in response to activity lifecycle events and Remote Config results.
 */
abstract class BaseApplication : Application() {

    /**
     * Called by initRemoteConfig when there is no network and no FirebaseApp has been initialized,
     * right after onComplete receives false.
     */
    abstract fun onRemoteConfigFailed()

    /**
     * Every use here treats the result as one shared manager: activities observe its LiveData, the
     * last activity destruction calls its onDestroy, and restartBillingManager calls onDestroy and
     * then onCreate on it.
     */
    abstract fun getBillingViewModel(): BillingManager


    /**
     * Observed by ForceUpdateListener on each ComponentActivity's first start; the posted state
     * chooses between exiting, an update dialog with default text, or one with the state's own
     * title and content.
     */
    val billingEvents = MutableLiveData<UpdateDialogState>()

    /**
     * Starts at LoadState.START; a mediatorState source whose changes reach
     * ReloadOnProductsLoaded.
     */
    val connectionState = MutableLiveData(LoadState.START)

    /**
     * Starts as false; a mediatorState source whose changes reach MarkReloadedLambda.
     */
    val processingFlag = MutableLiveData(false)

    /**
     * Replaced with a new object when the first activity is created and when the last one is
     * destroyed, so the sources of the old object are dropped with it; anyone holding the old
     * reference keeps a detached mediator.
     */
    var mediatorState = MediatorLiveData<ReadinessState>()

    /**
     * A Lazy, so PreferenceValue is built on the first read of repository.value and then reused.
     */
    val repository = lazy { PreferenceValue(this) }

    abstract fun getReferrerTracker():ReferrerTracker

    /** The Adjust app token. */
    abstract val adjustAppToken: String

    /** The Adjust event tokens, by event name. */
    open fun getEventConfigLoader(): EventConfigLoader? = null

    /** Opens the screens that notification taps lead to. */
    val screenNavigator by lazy { ScreenNavigator(this) }

    /**
     * Passes null to createScreenIntent and starts the resulting intent from the application
     * context.
     */
    fun showDefaultScreen() = startActivity(screenNavigator.createScreenIntent(null))

    open fun onInitialized() {

    }


// ──────────────────────────────────────
// Payment Error Tracker
// ──────────────────────────────────────

    private val shownErrorDialogs = HashMap<Int, Boolean>()

    // ──────────────────────────────────────
// Force Update
// ──────────────────────────────────────

    private var forceUpdateShown = false
    /**
     * Assigned when the first activity is created; onActivityStarted reads it only in the
     * Play-update branches, which run after onActivityCreated in the activity lifecycle.
     */
    private lateinit var appUpdateManager: AppUpdateManager


    // ──────────────────────────────────────
    // Activity Lifecycle
    // ──────────────────────────────────────

    private var activityCount = 0
    /**
     * Weak keys let destroyed activities be collected; add returns true only the first time an
     * activity is seen, and that result decides whether observers are bound.
     */
    private val observedActivities = java.util.Collections.newSetFromMap(java.util.WeakHashMap<Activity, Boolean>())

    /**
     * Registered in onCreate before super.onCreate, so it receives every activity in the process.
     */
    val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // Observers are added on an activity's first start only, bound to its lifecycle, and
            // are removed when it is destroyed.
            val firstStart = observedActivities.add(activity)
            // Both observers are bound to the activity's lifecycle, so LiveData removes them when
            // the activity is destroyed.
            if (activity is ComponentActivity && firstStart) {
                // Notification errors

                getBillingViewModel().stateLiveData.observe(
                    activity as LifecycleOwner,
                    StateObserver(BillingErrorListener(this@BaseApplication, activity))
                )
                // Receives purchase-verification results; the listener resets the value after
                // showing it.
                getBillingViewModel().purchaseResultLiveData.observe(
                    activity as LifecycleOwner,
                    VerifyObserver(PaymentVerifyListener(this@BaseApplication, activity))
                )
            }
            // The force-update check runs on every start, not only the first, until
            // forceUpdateShown is set.
            if (activity is ComponentActivity) {

                // Integer version code of the installed package, compared against the version
                // numbers in the config.
                val versionCode =
                    packageManager.getPackageInfo(packageName, 0).versionCode

                // Optional updates set this flag once shown; required ones never set it, so they
                // are checked again on each start.
                if (!forceUpdateShown) {


                    // If the config value is empty, the inline JSON has isForceUpdate false, so
                    // nothing below runs.
                    val jsonStr = RemoteConfigDefaults.forceUpdate.second.toString().ifEmpty {
                        "{ \"isShowPopup\": false, \"isForceUpdate\": false, \"isRequire\": false, \"endVersion\": 1, \"type\": \"to\", \"version\": 1, \"url\": \"https://play.google.com/\" }"
                    }
                    // Gson maps the JSON keys onto ForceUpdateModel fields.
                    val searchOldVersion = createGson().fromJson(
                        jsonStr,
                        ForceUpdateModel::class.java
                    )
                    // The version comparison and any update UI happen only when the config asks
                    // for a forced update.
                    if (searchOldVersion.isForceUpdate) {

                        // Whether the installed version falls in the range targeted by the config
                        val versionMatches = try {

                            // An empty type becomes "TO" and the text is upper-cased; an unknown
                            // name makes valueOf throw, and the catch below turns that into no
                            // match. Example: type "eb", version 10, endVersion 20, installed 15
                            // gives 10 < 15 and 20 > 15, so it matches; installed 20 does not.
                            when (UpdateType.valueOf(
                                searchOldVersion.type.ifEmpty { "TO" }.uppercase()
                            )) {
                                // Matches only the exact version: version 12 matches installed 12
                                // only.
                                UpdateType.TO ->
                                    searchOldVersion.version == versionCode

                                UpdateType.EB ->
                                    searchOldVersion.version < versionCode
                                            && searchOldVersion.endVersion > versionCode

                                // Matches when the config version is greater than the installed
                                // one, e.g. version 12 with installed 11.
                                UpdateType.AFTER ->
                                    searchOldVersion.version > versionCode
                            }


                        } catch (e: Exception) {
                            // A bad type string is logged and treated as no match, so the activity
                            // starts normally.
                            e.printStackTrace()
                            false
                        }

                        if (versionMatches) {
                            // A required update leaves the flag false and is offered again on the
                            // next activity start.
                            if (!searchOldVersion.isRequire)
                                forceUpdateShown = true

                            // A popup shows the app's own dialog; otherwise a required update uses
                            // Play's immediate flow and an optional one uses the flexible flow.
                            if (searchOldVersion.isShowPopup) {
                                showUpdateDialog(
                                    this@BaseApplication,
                                    activity, searchOldVersion.isRequire,
                                    model = searchOldVersion
                                )
                            } else if (searchOldVersion.isRequire) {


                                // Play Core delivers AppUpdateInfo asynchronously; the handler
                                // receives the manager and activity to start the immediate flow.
                                appUpdateManager.appUpdateInfo
                                    .addOnSuccessListener(
                                        ImmediateSuccessListener(
                                            ImmediateUpdateHandler(
                                                appUpdateManager,
                                                activity
                                            )
                                        )
                                    )

                            } else {

                                // Listens for install-state changes of the flexible download once
                                // it is registered with the manager below.
                                val listener = InstallStateListener()


                                appUpdateManager.appUpdateInfo
                                    .addOnSuccessListener(
                                        SuccessListener(
                                            FlexibleUpdateHandler(
                                                appUpdateManager,
                                                activity
                                            )
                                        )
                                    )


                                // Registered after the info request is sent; the request and
                                // registration are independent, and neither waits for the other.
                                appUpdateManager.registerListener(listener)
                            }
                        }
                    }
                }

                // Bound on first start only, so each activity has one observer and no duplicate
                // dialogs.
                if (firstStart) billingEvents.observe(
                    activity as LifecycleOwner,
                    ForceUpdateObserver(
                        ForceUpdateListener(
                            this@BaseApplication,
                            activity
                        )
                    )
                )

            }

        }


        // The count goes down on each destruction; at zero the per-session billing and reload
        // state is discarded.
        override fun onActivityDestroyed(activity: Activity) {
            if (--activityCount == 0) {
                Log.d(
                    BaseApplication::class.java.name,
                    "onActivityDestroyed: all activity destroyed"
                )
                try {
                    // Teardown order: stop billing, drop the mediator's sources, cancel any
                    // running reload job. A failure is only printed so the destroy callback never
                    // throws.
                    getBillingViewModel().onDestroy()
                    mediatorState = MediatorLiveData()
                    reloadJob?.let {
                        it.cancel()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The count goes up on each creation; setup runs only for the first activity of a
            // session.
            if (++activityCount == 1) {

                Log.d(
                    BaseApplication::class.java.name,
                    "onActivityCreated: first acitvity"
                )

                // A fresh mediator keeps sources from an earlier session from being added twice.
                mediatorState = MediatorLiveData()

                // Uses the companion instance, which onCreate set before any activity could be
                // created.
                appUpdateManager = AppUpdateManagerFactory.create(instance)
                // The IO job is handed to both reload handlers below, tying their reloads to the
                // first-setup wait.
                val initJob = CoroutineScope(Dispatchers.IO).launch {


                    waitForFirstSetup(instance)

                }

                // First setup runs on the Default dispatcher at the same time as the wait job
                // above.
                CoroutineScope(Dispatchers.Default).launch {

                    runFirstSetup(
                        instance,
                        instance
                    )
                }

                // MediatorLiveData calls a source's callback only while the mediator itself has an
                // active observer.
                mediatorState.addSource(
                    connectionState,
                    ConnectionStateObserver(
                        ReloadOnProductsLoaded(
                            instance,
                            initJob
                        )
                    )
                )

                // Billing state changes route to ReloadOnPurchaseLoaded along with the same init
                // job.
                mediatorState.addSource(
                    getBillingViewModel().stateLiveData,
                    ReloadOnPurchaseObserver(
                        ReloadOnPurchaseLoaded(
                            instance,
                            initJob
                        )
                    )
                )

                // Processing-flag changes route to MarkReloadedLambda.
                mediatorState.addSource(
                    processingFlag,
                    ProcessingFlagObserver(
                        MarkReloadedLambda(
                            instance
                        )
                    )
                )


                // Runs once per session, after the mediator sources are in place.
                checkReloadData(
                    instance,
                    instance
                )
                // On SDK S and above, a notification-permission request is posted to the bus, and
                // its callback runs initServices; postValue allows posting from any thread. Below
                // S this callback does not call initServices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PermissionRequestBus.requests.postValue(
                        PermissionRequest(listOf("android.permission.POST_NOTIFICATIONS")) {
                            instance.initServices()
                        }
                    )
                }

            }
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        // Adjust's session tracking needs pause and resume events from every activity.
        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityResumed(activity: Activity) {

            Adjust.onResume()

        }


        // Shows each billing failure kind at most once per process, keyed 0 for connection, 1 for
        // purchases and 2 for products. The map lives on the Application and is never reset. The
        // first two branches return, so one emission gives at most one notification. Example: the
        // first state with CONNECT_FAIL and LOAD_PRODUCT_FAIL shows only the connection error, and
        // a later emission of the same state falls through to the product error.
        inner class BillingErrorListener(
            private val app: BaseApplication,
            private val activity: Activity
        ) : Function1<StateTracker, Unit> {

            override fun invoke(state: StateTracker) {

                // Both a failed connection and a stopped connection count as a connection error.
                if (state.connectionState == StepState.CONNECT_FAIL || state.connectionState == StepState.STOP_CONNECT) {
                    if (shownErrorDialogs[0] != true) {
                        showPaymentError(
                            app, activity,
                            content =
                                app.getString(R.string.string_payment_connect_failed),
                            type = NotificationType.CONNECT
                        )
                        shownErrorDialogs[0] = true
                        return
                    }
                }
                // This is reached only if the connection error was not shown in this same call.
                if (state.purchasesState == StepState.LOAD_PURCHASE_FAIL) {
                    if (shownErrorDialogs[1] != true) {
                        showPaymentError(
                            app, activity,
                            content =
                                app.getString(R.string.string_load_payment_fail),
                            type = NotificationType.PURCHASE
                        )
                        shownErrorDialogs[1] = true
                        return
                    }
                }

                // No return is needed because this is the last check.
                if (state.productsState == StepState.LOAD_PRODUCT_FAIL) {
                    if (shownErrorDialogs[2] != true) {
                        showPaymentError(
                            app, activity,
                            content =
                                app.getString(R.string.string_load_product_fail),
                            type = NotificationType.PRODUCT
                        )
                        shownErrorDialogs[2] = true
                    }
                }


            }
        }

        // Reacts to billingEvents for the activity it was created with; states other than the
        // three below are ignored.
        inner class ForceUpdateListener(
            private val app: BaseApplication,
            private val activity: Activity
        ) : Function1<UpdateDialogState, Unit> {

            override fun invoke(state: UpdateDialogState) {

                when (state.state) {
                    UpdateDialogType.STOP -> {
                        // Logs the event with the installed versionName, or an empty string when
                        // package info is null, then ends the process at once with code 0.
                        AnalyticsTracker.instance?.logEvent(VulcanByModEvent(app.getPackageInfoSafe()?.versionName.orEmpty()))
                        exitProcess(0)
                    }

                    // Non-cancelable red-styled dialog with the default title and text; the
                    // decline button runs an empty action.
                    UpdateDialogType.IMMEDIATE -> {
                        AnalyticsTracker.instance?.logEvent(VulcanByModEvent(app.getPackageInfoSafe()?.versionName.orEmpty()))
                        showUpdateDialog(
                            app,
                            activity,
                            true, {},
                            R.style.AlertDialogCustomRed
                        )

                    }

                    // Same red non-cancelable dialog, but with the title and content carried in
                    // the state.
                    UpdateDialogType.FORCE_UPDATE -> {
                        AnalyticsTracker.instance?.logEvent(VulcanByModEvent(app.getPackageInfoSafe()?.versionName.orEmpty()))
                        showUpdateDialog(
                            app,
                            activity,
                            true, {},
                            R.style.AlertDialogCustomRed,
                            title = state.title,
                            content = state.content,
                        )

                    }

                    else -> {
                    }
                }
            }
        }



        // Ignores results with empty text. ERROR shows the text as the body; DONE shows it as the
        // title with the VERIFY_FAIL type.
        inner class PaymentVerifyListener(
            private val app: BaseApplication,
            private val activity: Activity
        ) : Function1<VerifyState, Unit> {

            override fun invoke(eventState: VerifyState) {


                if (eventState.result.isNotEmpty())
                    when (eventState.stage) {
                        VerifyStage.ERROR -> {
                            showPaymentError(
                                app, activity, content =
                                    eventState.result, type = NotificationType.VERIFY
                            )
                            // Resetting to an empty VerifyState keeps LiveData from sending the
                            // same result again to an observer that restarts, since an empty
                            // result is skipped.
                            app.getBillingViewModel().purchaseResultLiveData.postValue(
                                VerifyState()
                            )
                        }

                        VerifyStage.DONE -> {

                            showPaymentError(
                                app, activity, title = eventState.result,
                                type = NotificationType.VERIFY_FAIL
                            )

                            app.getBillingViewModel().purchaseResultLiveData.postValue(
                                VerifyState()
                            )
                        }

                        else -> {
                        }
                    }
            }
        }


    }

    // ──────────────────────────────────────
    // Application Lifecycle
    // ──────────────────────────────────────

    abstract  fun initAds();

    /**
     * Called from the notification-permission callback posted when the first activity is created.
     */
    abstract fun initServices();

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed right after the base context is attached, so classes from secondary dex files
        // can load before onCreate runs.
        MultiDex.install(this)
    }

    /**
     * Overrides must call super: this registers the lifecycle callbacks and sets the instance the
     * callbacks rely on.
     */
    @CallSuper
    override fun onCreate() {

        registerActivityLifecycleCallbacks(lifecycleCallbacks)

        instance = this
        super.onCreate()


        try {
            // In any process other than the main one, WebView gets a process-specific data
            // directory, because WebView data directories cannot be shared across processes. This
            // must happen before that process creates a WebView.
            val processName = Application.getProcessName()
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    open fun getAdPermissionGate(): AdPermissionGate? = null

    open fun getEventTrackingManager(): BaseEventTrackingManager? = null

    open fun getExtraConfig(): String = ""





    // ──────────────────────────────────────
    // Remote Config
    // ──────────────────────────────────────

    /**
     * Subclass override to provide custom default key-value pairs.
     *
     * @return List of [MyPair] where first = key, second = default value.
     */
    protected abstract val defaultConfigPairs: List<MyPair<String, Any>>

    /**
     * Subclass override to set which Remote Config XML resource ID to use.
     * Return null if XML res is not needed.
     *
     * @return XML resource ID or null.
     */
    protected abstract val remoteConfigXmlRes: Int?


    fun initRemoteConfig(onComplete: ((Boolean) -> Unit)? = null, showStopUi: Boolean) {
        // Stops early only when the device is offline and no FirebaseApp exists; if either one
        // holds, the fetch goes ahead.
        if (!isNetworkAvailable(this) && FirebaseApp.getApps(this).isEmpty()) {
            onComplete?.invoke(false)
            onRemoteConfigFailed()
            return
        }

        val updateFlow =
            RemoteConfigFetcher.updateFlow


        val rc = FirebaseRemoteConfig.getInstance()

        val defaultItems = defaultConfigPairs
        // Subclass defaults come first, then the shared keys; the fetch helper receives the whole
        // list.
        val configItems = defaultItems
            .plus(RemoteConfigDefaults.userSegment)
                    .plus(RemoteConfigDefaults.forceUpdate)
                    .plus(RemoteConfigDefaults.deviceTestList)

            .plus(RemoteConfigDefaults.adjustJson)
            .plus(RemoteConfigDefaults.trackingAdvId)
            .plus(RemoteConfigDefaults.vulcanThreshold)
            .plus(RemoteConfigDefaults.trackingOrderId)
            .plus(RemoteConfigDefaults.verifyParam)

            .plus(RemoteConfigDefaults.subsExtra)


        val xmlRes = remoteConfigXmlRes

        // One listener receives both the fetch result and the failure path below, and forwards to
        // onComplete.
        val configUpdateListener = ConfigReloadAction(

            viewModel = this,
            onComplete = onComplete
        )

        val configSettings = remoteConfigSettings(RemoteConfigSettingsInit)

        // XML defaults
        if (xmlRes != null) {
            // The setDefaultsAsync and setConfigSettingsAsync tasks are started but not awaited
            // before the fetch.
            rc.setDefaultsAsync(xmlRes)
        }

        rc.setConfigSettingsAsync(configSettings)

        try {
            // The last argument tells the helper whether XML defaults were set.
            RemoteConfigFetcher.FetchHelper.fetchConfigs(
                rc,
                configItems, configUpdateListener,
                showStopUi,
                xmlRes != null
            )
        } catch (e: Exception) {
            e.fillInStackTrace()
            // A thrown fetch reports false for every flag, so onComplete still runs.
            configUpdateListener.invoke(false, false, false)
        }
    }


    abstract val storeKey: String

    abstract val iapKey: String

    abstract fun connectBilling()

    abstract fun loadProducts()

    /**
     * Order: stop the current billing session, reapply store items from config, load products,
     * connect, then call onCreate with a license-key string literal and the R.raw.uni_adjust
     * resource.
     */
    fun restartBillingManager() {

        println("BaseApplication restartBillingManager")
        getBillingViewModel().onDestroy()
        loadStoreItems()
        val context = getBillingViewModel()

        loadProducts()
        connectBilling()



        context.onCreate(
            "YOUR_PLAY_LICENSE_KEY",
            R.raw.uni_adjust
        )
    }


    /**
     * Config preconditions: trackingOrderId must hold a Boolean and subsExtra a String, or the
     * casts throw.
     */
    fun loadStoreItems() {
        val billingViewModel = getBillingViewModel()
        billingViewModel.hasOrderId =
            RemoteConfigDefaults.trackingOrderId.second as Boolean

        val jsonStr = RemoteConfigDefaults.subsExtra.second as String
        // An empty string parses as "[]"; malformed JSON or a null result becomes an empty list.
        val subscriptionList = try {
            createGson().fromJson<ArrayList<String>?>(
                jsonStr.ifEmpty { "[]" },
                StringListSecondTypeToken().type
            )
        } catch (e: Exception) {
            ArrayList()
        }

        billingViewModel.let {
            // Clears the pending lifetime-check flag before the product list is replaced.
            it.lifetimeCheckPending = false

            it.trackedProductIds = subscriptionList ?: ArrayList()
            val storeConfigs = StoreConfigItem.parseList(storeKey)
            val products = storeConfigs.flatMap { it.items }
            // Product ids from both keys are merged and deduplicated in order, e.g. IAP ["a","b"]
            // and store ["b","c"] give ["a","b","c"].
            it.updateProductIds(
                IAPItem.parseList(iapKey).map { it.item }
                    .plus(products).distinct()
            )
        }

    }

    companion object {

        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: BaseApplication
            private set

        /**
         * Default title and content come from the activity's resources. The update button has no
         * click listener here, and the no-thanks button runs positiveAction. The model goes on to
         * the show listener.
         */
        fun showUpdateDialog(
            app: BaseApplication,
            activity: Activity,
            isForceUpdate: Boolean,
            positiveAction: (() -> Unit)? = null,
            dialogStyle: Int = R.style.AlertDialogCustom,
            title:String = activity.getString(R.string.string_warning),
            content: String = activity.getString(R.string.string_content_update),
            model: ForceUpdateModel?=null

        ) {
            val mDialog: Dialog? =
                AlertDialog.Builder(activity, dialogStyle)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(
                        R.string.string_btn_update, null
                    )
                    .setNegativeButton(
                        R.string.string_btn_no_thank
                    ) { _, _ ->
                        positiveAction?.invoke()
                    }
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .create()


            // A forced update can't be dismissed by an outside tap or the back key.
            mDialog?.setCanceledOnTouchOutside(!isForceUpdate)
            mDialog?.setCancelable(!isForceUpdate)



            // The show listener gets the force flag, style, activity and model; cancel and dismiss
            // report back to the app.
            mDialog?.setOnShowListener(UpdateDialogListener(isForceUpdate, dialogStyle, activity, model))
            mDialog?.setOnCancelListener(CancelListener(app))
            mDialog?.setOnDismissListener(DismissListener(app))


            mDialog?.show()
        }


        fun showPaymentError(
            app: BaseApplication,
            activity: Activity,
            title: String = activity.getString(R.string.string_error),
            content: String = activity.getString(R.string.string_payment_failed),
            type: NotificationType = NotificationType.VERIFY
        ) {
            // Payment errors are shown as notifications rather than dialogs; the activity is the
            // Context used.
            showNotification(
                activity,
                title,
                content,
                type
            )
        }

        /**
         * Tapping the notification or its action sends a broadcast to NotificationReceiver, with
         * the type name as the "type" extra.
         */
        fun showNotification(
            context: Context,
            title: String,
            content: String,
            caseType: NotificationType
        ) {


            val notificationIntent = Intent(context, NotificationReceiver::class.java)
            notificationIntent.putExtra("type", caseType.name)

            // On SDK S and above a PendingIntent must declare mutability, so FLAG_IMMUTABLE is
            // added. With request code 0, FLAG_CANCEL_CURRENT replaces any earlier intent of this
            // kind.
            val intentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT


            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                notificationIntent,
                intentFlags
            )


            // The channel id must match the channel created below.
            val builder = NotificationCompat.Builder(context, "notification_waring")
                .setSmallIcon(com.applovin.sdk.R.drawable.applovin_ic_warning)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setSilent(true)



            // VERIFY gets a verify-again action; ADS_FAIL, PRODUCT and PURCHASE get a retry
            // action; other types get none. Every action reuses the tap intent.
            when (caseType) {
                NotificationType.VERIFY -> {
                    builder.addAction(
                        com.applovin.sdk.R.drawable.applovin_ic_warning,
                        context.getString(R.string.string_btn_verify_again),
                        pendingIntent
                    )

                }


                NotificationType.ADS_FAIL,
                NotificationType.PRODUCT,
                NotificationType.PURCHASE -> {
                    builder.addAction(
                        com.applovin.sdk.R.drawable.applovin_ic_warning,
                        context.getString(R.string.string_btn_retry),
                        pendingIntent
                    )
                }


                else -> {


                }
            }

            // Big-text style shows the whole content when expanded instead of one cut-off line.
            builder.setStyle(
                NotificationCompat.BigTextStyle(builder)
                    .bigText(content)
            )

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Creating a channel that already exists leaves its importance unchanged, so repeat
            // calls are harmless.
            val channel =
                NotificationChannel(
                    "notification_waring", "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            // With no sound and no vibration the channel stays quiet, matching setSilent above.
            channel.setSound(null, null)
            channel.enableVibration(false)


            notificationManager.createNotificationChannel(channel)
            // The fixed id 2 means each new notification replaces the one before, so only the
            // latest error stays visible.
            notificationManager.notify(2, builder.build())
        }




    }


}
