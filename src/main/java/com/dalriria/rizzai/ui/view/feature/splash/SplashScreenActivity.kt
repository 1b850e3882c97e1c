/*
 * Shows a splash animation, sets up the ad managers and then opens either the onboarding activity
 * or the main activity before finishing itself. onCreate starts the Lottie animation with helper
 * listeners, runs AwaitNavigationJob in the lifecycle scope and observes the application's
 * mediatorState through LiveDataFirstInitObserver. initAds either navigates at once or waits for
 * splashAdManager.adsState through AdsLoadedListener. navigationJob is a lazily started 30-second
 * fallback, and launchNextScreen runs CancelNavigationJob before starting the next activity.
 */
package com.dalriria.rizzai.ui.view.feature.splash

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.coroutineScope
import com.airbnb.lottie.LottieAnimationView
import com.dalriria.rizzai.R
import com.dalriria.rizzai.ui.view.feature.main.MainActivity
import com.dalriria.rizzai.ui.view.feature.ob.v0.ObActivity
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdsManager
import app.ads.BillingManager
import ads.ConfigDefaults
import app.connect.logMessage
import app.base.BaseApplication
import app.prefs.PreferenceStore
import monetization.ReadinessState
import splash.LiveDataFirstInitObserver
import splash.SplashAnimationHelper
import splash.SplashAnimatorListener
import splash.AdsLoadedListener
import splash.AwaitNavigationJob
import splash.CancelNavigationJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import kotlin.time.Duration.Companion.seconds

class SplashScreenActivity : AppCompatActivity() {
    private val appSettings by inject<BillingManager>()
    val mainAdManager by inject<AdsManager>()
    private val preferences: PreferenceStore by inject()
    var adsPending: Boolean = true
    /**
     * Read once, on first access; the default of true means a missing preference counts as a first
     * run.
     */
    private val isFirstRun by lazy { preferences.getBoolean("pref_run_first_time", true) }
    /**
     * A separate AdsManager bound under the SPLASH_ADS qualifier, distinct from mainAdManager.
     */
    private val splashAdManager: AdsManager by inject(named("SPLASH_ADS"))
    var adState: ReadinessState? = null

    // Falls back to the next screen after 30 seconds.
    val navigationJob by lazy {
        // Because of lazy, the 30-second timer starts only when navigationJob is first read, and
        // it runs in its own IO scope rather than the activity's lifecycle scope.
        CoroutineScope(Dispatchers.IO).launch {
            delay(30.seconds)
            launchNextScreen()
        }
    }

    fun initAds(isInternetAvailable: Boolean) {
        logMessage("AAAAA initAds $isInternetAvailable")
        // With no connection, only mainAdManager is changed, by turning its ads off;
        // splashAdManager is left as it is.
        if (isInternetAvailable) {
            splashAdManager.apply {
                context = this@SplashScreenActivity
                // The splash manager skips preloading both app-open and rewarded ads, while the
                // main manager below skips only rewarded ads.
                applyPreloadFlags(preloadOpenApp = false, preloadRewarded = false)
            }

            mainAdManager.apply {
                context = this@SplashScreenActivity
                applyPreloadFlags(preloadRewarded = false)
            }
        } else {
            mainAdManager.adsEnabled = false
        }

        // First runs and premium users skip waiting for the splash ad; otherwise the next screen
        // opens once the splash interstitial has loaded.
        if (isFirstRun || appSettings.premiumActive) {
            navigate()
        } else {
            // The observer is bound to this activity's lifecycle, and AdsLoadedListener is handed
            // navigate as its callback.
            splashAdManager.adsState.observe(this, AdsLoadedListener(::navigate))
        }
    }

    fun navigate() {
        launchNextScreen()
    }

    fun launchNextScreen() {
        // Launched asynchronously, so the intent below is started without waiting for
        // CancelNavigationJob to finish.
        CoroutineScope(Dispatchers.IO).launch {
            CancelNavigationJob(this@SplashScreenActivity).run()
        }
        Intent(
            this,
            if (isFirstRun && ConfigDefaults.obVersion.second == 0) {
                ObActivity::class.java
            } else {
                MainActivity::class.java
            }
        ).also {
            startActivity(it)
        }
        finish()
    }

    /**
     * True only when adsPending is false and adState is non-null and either ready or loading; a
     * null adState gives false.
     */
    fun isAdReady(): Boolean = adsPending.not() && adState?.let { state ->
        state.ready || state.loading
    } == true


    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val lavSplash = findViewById<LottieAnimationView>(R.id.lavSplash)
        val ivSplash = findViewById<AppCompatImageView>(R.id.ivSplash)
        val pbLoading = findViewById<ProgressBar>(R.id.pbLoading)
        val animationHelper = SplashAnimationHelper(ivSplash, this, pbLoading)
        lavSplash.addLottieOnCompositionLoadedListener(animationHelper)
        lavSplash.addAnimatorListener(SplashAnimatorListener(this))
        lavSplash.playAnimation()
        // This coroutine is cancelled together with the activity's lifecycle.
        lifecycle.coroutineScope.launch {
            AwaitNavigationJob(this@SplashScreenActivity).run()
        }
        BaseApplication.instance.mediatorState.observe(
            this,
            LiveDataFirstInitObserver(this)
        )
    }
}
