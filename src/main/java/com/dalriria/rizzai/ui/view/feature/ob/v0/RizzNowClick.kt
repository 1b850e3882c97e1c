/*
 * Click handler for the rizz-now button: logs ob1_action with action rizz_now.
 */
package com.dalriria.rizzai.ui.view.feature.ob.v0

import app.analytics.logEvent
import android.content.Intent
import com.dalriria.rizzai.ui.view.feature.main.MainActivity

class RizzNowClick (private val activity: ObActivity): () -> Unit {
    override fun invoke() {
        logEvent("ob1_action", mapOf("action" to "rizz_now"))
        activity.startActivity(
            Intent(activity, MainActivity::class.java)
        )
        // Finishing means back cannot return to onboarding.
        activity.finish()
    }
}
