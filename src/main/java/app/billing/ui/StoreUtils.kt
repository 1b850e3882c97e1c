/*
 * Opens outside pages from a Context and starts the Play in-app review flow, setting
 * App.appInitialized to true before each launch. StoreUtils only forwards to the extension
 * functions. requestReview stores a rated flag, asks the ReviewManager for review info and hands
 * the task to ReviewCompleteListener. That listener runs complete on each path, after the review
 * sheet finishes or right away when it cannot launch.
 */
package app.billing.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.edit
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.dalriria.rizzai.App

fun Context.openUrlChooser(url: String, chooserTitle: String) {
    App.appInitialized = true
    val chooserIntent = Intent.createChooser(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)), chooserTitle)
    // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application.
    startActivity(chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun Context.openSubscriptionSettings() {
    App.appInitialized = true
    try {
        startActivity( Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/account/subscriptions")
        ))
    } catch (e: Exception) {
        // If the launch throws, for example when no app handles the intent, the error is only
        // printed and nothing opens.
        e.printStackTrace()
    }
}

fun Context.requestReview(complete: () -> Unit) {
    App.appInitialized = true
    // The flag is written before review info is requested, so it stays true even if the flow later
    // fails.
    getSharedPreferences("game_emulator_pref", Context.MODE_PRIVATE).edit {
        putBoolean("PREF_IS_RATED", true)
    }
    val appContext = applicationContext ?: this

    val manager: ReviewManager = ReviewManagerFactory.create(appContext)
    val request: Task<ReviewInfo> = manager.requestReviewFlow()

    request.addOnCompleteListener(
        ReviewCompleteListener(
            manager,
            this,
            complete
        )
    )
}

/** The store links and review flow, as the screens call them. */
object StoreUtils {
    fun openUrlChooser(context: Context, url: String, chooserTitle: String) = context.openUrlChooser(url, chooserTitle)

    fun openSubscriptionSettings(context: Context) = context.openSubscriptionSettings()

    fun requestReview(context: Context, complete: () -> Unit) = context.requestReview(complete)
}

/** Shows Play's review sheet once the review info arrives; either way complete runs after. */
class ReviewCompleteListener(
    private val manager: ReviewManager,
    private val context: Context,
    private val complete: () -> Unit,
) : com.google.android.gms.tasks.OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        // Launching the sheet needs an Activity, so an application context goes to the else branch
        // and only runs complete.
        val activity = context as? android.app.Activity
        if (task.isSuccessful && activity != null) {
            manager.launchReviewFlow(activity, task.result).addOnCompleteListener { complete() }
        } else {
            complete()
        }
    }
}
