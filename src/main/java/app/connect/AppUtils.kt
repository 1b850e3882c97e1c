/*
 * Top-level helpers used across the app: date and HTML formatting, app name and package info
 * lookup, a Gson factory with annotation-based exclusions, reflective view-binding inflation,
 * crash logging, a support email launcher and URI opening. The logging helpers form a chain:
 * logException and logCustomKey pass text to logMessage and then to Firebase Crashlytics.
 * sendSupportEmail, toJsonSafe and getPackageInfoSafe report through that chain. Several helpers
 * catch exceptions so that a failing system call ends in a log entry or a fallback value instead
 * of a crash.
 */
package app.connect

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.text.Spanned
import android.view.LayoutInflater
import androidx.core.net.toUri
import androidx.core.text.HtmlCompat
import app.base.BaseApplication
import app.gson.ExcludeFromGson
import app.gson.ExcludeFromGsonField
import billing.getAndroidId
import co.solvaza.library.managers.ImprovedDateTypeAdapter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dalriria.rizzai.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * "hh" is the 12-hour field and there is no AM/PM marker, so 14:05:09 formats as "02-05-09".
 * Locale.ROOT keeps ASCII digits whatever the device locale.
 */
fun Date.formatTimeHms(): String = SimpleDateFormat("hh-mm-ss", Locale.ROOT).format(this)

fun String.htmlToSpanned(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

fun Context.getAppName(): String {
    // A labelRes of 0 means the label is not a string resource, so the literal nonLocalizedLabel
    // is used instead.
    return if (this.applicationInfo.labelRes == 0)
        applicationInfo.nonLocalizedLabel.toString()
    else
        getString(applicationInfo.labelRes)
}

/**
 * Each call builds a new Gson. Nulls are written out and Date goes through
 * ImprovedDateTypeAdapter. Any field or class carrying either exclusion annotation is skipped in
 * both directions, since the two strategies hold identical rules.
 */
fun createGson(): Gson =
    GsonBuilder()
        .serializeNulls()
        .registerTypeAdapter(Date::class.java, ImprovedDateTypeAdapter())
        .addSerializationExclusionStrategy(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes) =
                f.getAnnotation(ExcludeFromGson::class.java) != null ||
                        f.getAnnotation(ExcludeFromGsonField::class.java) != null

            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                return clazz.getAnnotation(ExcludeFromGson::class.java) != null || clazz.getAnnotation(
                    ExcludeFromGsonField::class.java
                ) != null
            }
        })
        .addDeserializationExclusionStrategy(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes) =
                f.getAnnotation(ExcludeFromGson::class.java) != null ||
                        f.getAnnotation(ExcludeFromGsonField::class.java) != null

            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                return clazz.getAnnotation(ExcludeFromGson::class.java) != null || clazz.getAnnotation(
                    ExcludeFromGsonField::class.java
                ) != null
            }
        })
        .create()

/**
 * Any exception from the lookup is logged and turned into null, so callers must handle a missing
 * PackageInfo.
 */
fun BaseApplication.getPackageInfoSafe(): PackageInfo? = try {
    packageManager.getPackageInfo(packageName, 0)
} catch (e: Exception) {
    logException(e)
    null
}

/**
 * Preferences live in a private file named after the package name.
 */
fun Context.getDefaultPrefs(): SharedPreferences {
    return getSharedPreferences(packageName, Context.MODE_PRIVATE)
}

@Suppress("UNCHECKED_CAST")
fun <T> inflateBinding(inflater: LayoutInflater, clazz: Class<T>): T {
    // getMethod finds only a public inflate(LayoutInflater) and throws NoSuchMethodException if
    // the class has none. Invoking with a null receiver requires that method to be static.
    val method = clazz.getMethod("inflate", LayoutInflater::class.java)
    return method.invoke(null, inflater) as T
}

fun String.logMessage() {
    // Messages are not written anywhere in this build.
}

fun logCustomKey(key: String, value: String) {
    try {
        "CustomKey: $key = $value".logMessage()
        // Wrapped so that a missing or failing Crashlytics instance cannot throw to the caller.
        FirebaseCrashlytics.getInstance().log("$key  = $value")
    } catch (e: Exception) {
        "Error: ${e.message}".logMessage()
    }
}

fun logException(e: Exception) {
    "Error: ${e.message}".logMessage()
    // The stack trace is printed locally as well as recorded as a non-fatal in Crashlytics.
    e.printStackTrace()
    try {
        FirebaseCrashlytics.getInstance().recordException(e)
    } catch (e: Exception) {
        "Error: ${e.message}".logMessage()
    }
}

fun sendSupportEmail(activity: Activity, subject: String) {
    val chooserTitle = activity.getString(R.string.default_send_mail_title)
    // This lookup runs outside the try, so only ActivityNotFoundException from starting the
    // chooser is caught.
    val appVersion = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
    val appPackage = activity.packageName
    val osVersion = Build.VERSION.RELEASE
    val deviceId = getAndroidId(activity)
    val message = activity.getString(
        R.string.default_send_mail_footer_format,
        activity.getAppName(),
        appVersion,
        appPackage,
        osVersion,
        deviceId ?: "IMEI"
    )
    try {
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps.
            data = "mailto:".toUri()
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            // The leading blank lines leave room for the user's text above the generated footer.
            putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n$message")
        }
        activity.startActivity(Intent.createChooser(emailIntent, chooserTitle))
        // Written only after startActivity returns without throwing.
        logCustomKey(
            "Support_data",
            "Support data : $subject ||| ${Gson().toJson(null as Any?)} ||| $message"
        )
    } catch (_: ActivityNotFoundException) {

    }
}

fun Any.toJsonSafe(): String {
    return try {
        createGson().toJson(this)
    } catch (e: Exception) {
        // Returns an empty string after logging when serialization throws.
        logException(e)
        ""
    }
}

fun Context.openUri(uri: Uri, onOpenError: (() -> Unit)?) {
    try {
        // FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-Activity context such as
        // the application.
        startActivity(
            Intent(Intent.ACTION_VIEW, uri)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    } catch (e: Exception) {
        e.printStackTrace()
        // The optional callback runs after any failure, including no app able to handle the URI.
        onOpenError?.invoke()
    }
}

/**
 * The JVM name is set because this function and the String.logMessage extension would both compile
 * to logMessage(String) in the same class.
 */
@JvmName("log")
fun logMessage(message: String) = message.logMessage()

/**
 * Unlike toJsonSafe, serialization errors reach the caller.
 */
fun Any.toJson(): String = createGson().toJson(this)

/**
 * Renamed for the JVM because the top-level logException(Exception) has the same compiled
 * signature.
 */
@JvmName("logExceptionOf")
fun Exception.logException() = logException(this)
