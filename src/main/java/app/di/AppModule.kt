/*
 * Declares the Koin module that wires shared services: ad managers, billing, app check, referrer
 * tracking, Freshchat setup, preference storage, ad configuration, notification config, database,
 * API, prompt settings and the use case built on them. Most entries are singletons, built once on
 * first request and then reused. The notification config is the exception: it is built as soon as
 * Koin starts. Later definitions resolve earlier ones through get, so one API client, one
 * ApiConfig and one AppCheckRepository are shared by all four dependency bundles given to
 * RizzUseCase.
 */
package app.di

import app.ads.AdsConfig
import app.ads.AdsManager
import app.ads.BillingManager
import app.ads.BillingProducts
import app.ads.FreshchatSetup
import app.ads.NotificationConfig
import app.ads.ReferrerTracker
import app.analytics.ElneVioDeps
import app.analytics.InstantMessagesDeps
import app.analytics.CalveVoDeps
import app.analytics.UploadDependencies
import app.base.BaseApplication
import app.prefs.PreferenceStore
import app.prefs.SharedPreferenceStore
import api.HaikuApi
import app.appcheck.AppCheckRepository
import com.dalriria.rizzai.App
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.RizzGptDatabase
import com.dalriria.rizzai.baselib.domain.usecase.RizzUseCase
import com.dalriria.rizzai.utils.InstantMessagePrompt
import com.dalriria.rizzai.utils.ElneVioPrompt
import com.dalriria.rizzai.utils.PromptConfig
import com.dalriria.rizzai.utils.CalveVoPrompt
import com.google.firebase.analytics.FirebaseAnalytics
import app.connect.logMessage
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.core.ApiConfig

val appModule = module {
    single {
        // Default, unqualified ad manager. Any get<AdsManager>() without a qualifier returns this
        // instance, including the one in the AdsConfig definition below.
        AdsManager(androidApplication(), LinkedHashMap(), "", "", maxRetries = 6, retryThreshold = 0)
    }
    // A second AdsManager, kept apart by the SPLASH_ADS qualifier, with its own ad unit string
    // from resources and different retry settings. Only a lookup with named("SPLASH_ADS") reaches
    // it.
    single(named("SPLASH_ADS")) {
        AdsManager(
            androidApplication(),
            LinkedHashMap(),
            androidContext().getString(R.string.interstitial_ads_id_splash),
            null,
            maxRetries = 0,
            retryThreshold = 2
        )
    }
    single {
        // UPGRADE_DETAILS is a pair. Its first value becomes the key of a one-entry map, and its
        // second value, turned into a string, becomes the value.
        val upgradeDetails = BillingProducts.UPGRADE_DETAILS
        BillingManager(
            androidApplication(),
            mapOf(upgradeDetails.first to upgradeDetails.second.toString())
        )
    }
    single {
        AppCheckRepository(androidContext())
    }
    single {
        ReferrerTracker(
            androidApplication(),
            FirebaseAnalytics.getInstance(androidContext())
        )
    }
    single {
        FreshchatSetup(
            androidApplication(),
            androidContext().getString(R.string.freshchat_app_id),
            androidContext().getString(R.string.freshchat_api_key),
            androidContext().getString(R.string.freshchat_domain)
        )
    }
    single<PreferenceStore> { SharedPreferenceStore(androidContext()) }
    // A separate definition for the concrete type. Asking for SharedPreferenceStore returns a
    // different instance from the one bound to PreferenceStore above.
    single { SharedPreferenceStore(androidContext()) }
    single {
        val adsManager = get<AdsManager>()
        get<PreferenceStore>()
        App.appInitialized
        AdsConfig(
            BaseApplication.instance,
            { type: String ->
                logMessage("Quota reached: $type")
                // The quota callback logs the type, then returns the default ad manager's
                // adsEnabled flag as it stands when the callback runs.
                adsManager.adsEnabled
            }
        )
    }
    // With createdAtStart, Koin builds this singleton when it starts instead of on first request.
    single<NotificationConfig>(createdAtStart = true, definition = NotificationConfigDef)
    single<RizzGptDatabase>(definition = RizzGptDatabaseDef)
    single<HaikuApi>(definition = ApiServiceDef)
    single<ApiConfig>(definition = UserAgentDef)
    single<PromptConfig>(definition = PromptConfigDef)

    // Each request re-reads the prompt field from the single PromptConfig instance.
    factory<ElneVioPrompt> { get<PromptConfig>().elneVioPrompt }
    factory<InstantMessagePrompt> { get<PromptConfig>().instantMessagePrompt }
    factory<CalveVoPrompt> { get<PromptConfig>().calveVoPrompt }
    single {
        RizzUseCase(
            UploadDependencies(
                get<HaikuApi>(),
                get<ApiConfig>(),
                get<AppCheckRepository>()
            ),
            ElneVioDeps(
                get<HaikuApi>(),
                get<ApiConfig>(),
                get<AppCheckRepository>()
            ),
            CalveVoDeps(
                get<HaikuApi>(),
                get<ApiConfig>(),
                get<AppCheckRepository>()
            ),
            InstantMessagesDeps(
                get<HaikuApi>(),
                get<ApiConfig>(),
                get<AppCheckRepository>()
            )
        )
    }
}
