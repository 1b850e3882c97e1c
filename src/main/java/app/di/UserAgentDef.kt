/*
 * Builds the core ApiConfig with preferences resolved from the scope. Its user agent joins the app
 * name, a fixed version label and Build.VERSION.RELEASE.
 */
package app.di

import android.os.Build
import com.dalriria.rizzai.R
import app.core.ApiConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val UserAgentDef = { scope: Scope, parametersHolder: ParametersHolder ->
    ApiConfig(
        userAgent = scope.androidContext()
            .getString(R.string.app_name) + " Android, Version 2.2(${Build.VERSION.RELEASE})",
        prefs = scope.get()
    )
}
