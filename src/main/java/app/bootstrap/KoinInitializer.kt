package app.bootstrap

import com.dalriria.rizzai.App
import app.di.AppModule
import app.di.AppModules
import app.di.EmptyModule
import app.di.ViewModelModule

/**
 * Runs once on the Koin configuration: registers the app, then loads the modules in the listed
 * order.
 */
class KoinInitializer(
    private val app: App,
) : (wt.b_2) -> Unit {
    override fun invoke(koinConfig: wt.b_2) {
        koinConfig.a.run {
            if (c.a(cu.b_2.INFO)) {
                c.a(cu.b_2.INFO)
            }
            a(
                g0.y1_2.n(g0.e0_2.D(tt.b_2(app))),
                true,
            )

            val modules = listOf(
                AppModule.module,
                ViewModelModule.module,
                AppModules.coreModule,
                EmptyModule.module,
            )

            // The load is timed only when the INFO check passes; otherwise the same modules load
            // without timing.
            if (c.a(cu.b_2.INFO)) {
                val start = System.nanoTime()
                a(modules, koinConfig.b)
                // Nanoseconds divided by 1E06 gives milliseconds, e.g. 2,500,000 ns is 2.5 ms.
                val duration = (System.nanoTime() - start) / 1E06
                val message = "loaded " + b.b.size + " definitions in " + duration + " ms"
            } else {
                a(modules, koinConfig.b)
            }
        }
    }
}
