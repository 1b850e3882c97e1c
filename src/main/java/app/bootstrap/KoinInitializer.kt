/*
 * Configures Koin for the app when called with a `KoinApplication`. It binds the app as the
 * Android context and then loads four modules with overriding allowed. If the logger is at INFO
 * level, it also times the load and logs the number of definitions loaded.
 */
package app.bootstrap

import com.dalriria.rizzai.App
import app.di.appModule
import app.di.AppModules
import app.di.emptyModule
import app.di.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.logger.Level

class KoinInitializer(
    private val app: App,
) : (KoinApplication) -> Unit {
    @OptIn(KoinInternalApi::class)
    override fun invoke(koinConfig: KoinApplication) {
        koinConfig.koin.run {
            if (logger.isAt(Level.INFO)) {
                logger.isAt(Level.INFO)
            }
            // This registers the app as the Android `Context`, so definitions in the loaded
            // modules can resolve it.
            koinConfig.androidContext(
                app,
            )

            // With `allowOverride` set, a later module's definition replaces an earlier one for
            // the same type. This makes the order of this list significant.
            val modules = listOf(
                appModule,
                viewModelModule,
                AppModules.coreModule,
                emptyModule,
            )

            if (logger.isAt(Level.INFO)) {
                val start = System.nanoTime()
                loadModules(modules, allowOverride = true)
                // The nanosecond difference is divided by 1E06 to give milliseconds. For example,
                // 12,500,000 ns becomes 12.5 ms.
                val duration = (System.nanoTime() - start) / 1E06
                // The count is read after loading, so it covers every instance in the registry at
                // that moment.
                val message = "loaded " + instanceRegistry.instances.size + " definitions in " + duration + " ms"
                logger.info(message)
            } else {
                loadModules(modules, allowOverride = true)
            }
        }
    }
}
