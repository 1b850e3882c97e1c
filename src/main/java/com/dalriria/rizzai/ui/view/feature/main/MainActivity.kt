/*
 * Hosts the app's main Compose screen and wires up what happens at launch around it. On a run
 * where the first-run flag is stored as false and premium is off, it tries a splash interstitial,
 * and if none shows it opens DsManageComposeActivity with at-launch extras. It then subscribes to
 * RxBus under its own counter key and delivers every bus event to MainEventHandler on the main
 * thread. The Compose tree emits themed app content, an onboarding slot, an overlay and a rating
 * popup, in that order. onDestroy unregisters from RxBus and removes an App Check listener.
 */
package com.dalriria.rizzai.ui.view.feature.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat

import app.ads.AdsManager
import app.ads.BillingManager
import app.ads.Countable
import app.ads.NotificationConfig
import app.ads.RxBus
import app.appcheck.AppCheckRepository
import app.appcheck.SessionCheckListener
import app.onboarding.OnboardingSlot
import app.connect.logMessage
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.functions.Functions
import main.MainComposables
import main.MainEventHandler
import app.ui.main.MainViewModel
import app.ui.main.PopupRating
import main.SplashAdCallback
import app.ui.main.measureScreenWidth
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import app.prefs.PreferenceStore
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.operators.observable.ObservableFilter
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap
import io.reactivex.rxjava3.internal.operators.observable.ObservableObserveOn
import app.theme.AppTheme
import app.rizz.util.trackingCopyRate

import com.google.firebase.appcheck.FirebaseAppCheck

import com.dalriria.rizzai.ui.view.feature.ds.DsManageComposeActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

class MainActivity : ComponentActivity(), Countable {

    private val appPreferences: PreferenceStore by inject()
    private val configState: BillingManager by inject()
    private val adManager: AdsManager by inject()
    /**
     * Separate AdsManager bound under the "SPLASH_ADS" qualifier; in this class it is used only
     * for the launch interstitial in onCreate.
     */
    private val splashAdManager: AdsManager by inject(named("SPLASH_ADS"))

    private val mainViewModel: MainViewModel by viewModel()
    private val eventBridge: AppCheckRepository by inject()
    private val notificationConfig: NotificationConfig by inject()

    @JvmName("appPreferences")
    fun getAppPreferences(): PreferenceStore {
        return appPreferences
    }


    /**
     * Copies the incoming configuration, and when fontScale is not 1.0 (say 1.3) it resets it to
     * 1.0 and applies it as an override before the base context is attached, so text ignores the
     * system font-size setting.
     */
    override fun attachBaseContext(context: Context?) {
        val configuration = context?.resources?.configuration
        val config = Configuration(configuration)
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f
            applyOverrideConfiguration(config)
        }
        super.attachBaseContext(context)
    }

    @JvmName("mainViewModel")
    fun getMainViewModel(): MainViewModel {
        return mainViewModel
    }


    // Event listener

    override val count: Int by lazy { ++RxBus.counter }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flag defaults to true, so the ad and DS path runs only after the flag has been
        // stored as false.
        if (!appPreferences.getBoolean("pref_run_first_time", true)) {
            // 1. Whether premium is enable or not
            val isPremiumUser = configState.premiumActive
            if (!isPremiumUser) {
                // 2. Attach ds activity
                val isAdShowing = splashAdManager.showInterstitial(this, "SPLASH_SCREEN", true, SplashAdCallback(this))
                // When showInterstitial reports that no ad is showing, the DS screen opens
                // directly, with extras that mark it as an automatic at-launch show.
                if (!isAdShowing) {
                    val dsIntent = Intent(this, DsManageComposeActivity::class.java)
                    dsIntent.putExtra("store_type", "DS_AL")
                    dsIntent.putExtra("KEY_AT_LAUNCH", true)
                    dsIntent.putExtra("KEY_IS_AUTO_SHOW", true)
                    dsIntent.putExtra("KEY_DS_CONDITION", "at_launch")
                    startActivity(dsIntent)
                }
            }
        }

        // Subscribe to events
        val rxBus = RxBus
        // Reading count here triggers its lazy ++RxBus.counter, so each activity instance gets a
        // fresh key; a CompositeDisposable is created for that key only if none exists.
        if (rxBus.subscriptions[count] == null) {
            rxBus.subscriptions[count] = CompositeDisposable()
        }

        logMessage("Rxbus, New event listener: $count")

        rxBus.subscriptions[count]?.let { subject ->
            // Filter and cast bus events, then deliver them on the UI scheduler
            val filtered = ObservableFilter(rxBus.bus, Functions.isInstanceOf<Any, Any>(Any::class.java))
            // Both the filter and the cast use Any::class, so every bus event passes through
            // unchanged.
            val mapped = ObservableMap(filtered, Functions.castFunction<Any, Any>(Any::class.java))
            val scheduler = AndroidSchedulers.mainThread() ?: throw NullPointerException("scheduler == null")
            val bufferSize = Flowable.bufferSize()
            if (bufferSize <= 0) {
                throw IllegalArgumentException("bufferSize > 0 required but it was $bufferSize")
            }
            // Moves delivery onto the main thread, with delayError false and a buffer of
            // Flowable.bufferSize() items.
            val observed = ObservableObserveOn(mapped, scheduler, false, bufferSize)
            // MainEventHandler handles each event; ON_ERROR_MISSING hands a bus error to
            // RxJavaPlugins as OnErrorNotImplementedException.
            val observer = LambdaObserver(MainEventHandler(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            observed.subscribe(observer)
            // Holding the observer in the keyed composite lets disposing that composite end this
            // subscription.
            subject.add(observer)
        }

        // Edge to edge
        enableEdgeToEdge()


        // Let the content draw behind the system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Runs only on API 33 and up. The launcher is registered in a field initializer,
            // before the activity starts, as registerForActivityResult requires.
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }


        // The scope is created on the spot and is not tied to the activity's lifecycle, so the
        // work can outlive the activity.
        CoroutineScope(Dispatchers.IO).launch {
            trackingCopyRate(appPreferences)
        }

        setContent {
            // Holds false until overlayVisible emits; it controls the overlay at 181.
            val isPremiumUser by mainViewModel.overlayVisible.collectAsState(false)
            val dataLoading by mainViewModel.uiState.collectAsState(false)

            measureScreenWidth()

            // The preference is read only once per composition. OnboardingSlot gets the setter so it
            // can hide itself.
            val (isNewInstall, setIsNewInstall) = remember { mutableStateOf(appPreferences.getBoolean("pref_run_first_time", true)) }

            // The children are emitted in this order: app content, then onboarding, overlay and
            // popup.
            AppTheme(content = MainComposables.appContent)

            // Fades onboarding in and out with isNewInstall; OnboardingSlot gets the setter so it
            // can turn the flag false.
            AnimatedVisibility(
                isNewInstall,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                OnboardingSlot(appPreferences, setIsNewInstall)
            }

            AnimatedVisibility(isPremiumUser, content = MainComposables.overlayContent)

            PopupRating(dataLoading)
        }

    }
    /**
     * The result callback ignores whether the permission was granted.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted ->

        }

    /**
     * Any exception from unregistering or from removing the listener is caught and not rethrown;
     * fillInStackTrace only refreshes its trace.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            RxBus.unregister(this)
            val repository = eventBridge
            val appCheck = FirebaseAppCheck.getInstance()
            appCheck.removeAppCheckListener(SessionCheckListener(repository))
        } catch (e: Exception) {
            e.fillInStackTrace()
        }

    }
}
