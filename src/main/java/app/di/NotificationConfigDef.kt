/*
 * Builds the notification settings on the fcm_default_channel with the class's default sound, and
 * publishes them through NotificationConfig.instance. The Android application must be a
 * BaseApplication, or the cast throws.
 */
package app.di

import app.ads.NotificationConfig
import app.base.BaseApplication
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val NotificationConfigDef = { scope: Scope, parametersHolder: ParametersHolder ->
    NotificationConfig(
        baseApp = scope.androidApplication() as BaseApplication,
        channel = "fcm_default_channel",
        sound = NotificationConfig.defaultSoundUri
    ).also { NotificationConfig.instance = it } // kept as the shared instance
}
