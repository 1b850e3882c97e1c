package app.base

import androidx.activity.ComponentActivity
import app.ads.BillingManager
import org.koin.android.ext.android.inject

/**
 * Base of the Compose screens that sell premium (paywall, store): the billing manager, and the
 * source and properties that purchases made here are tracked with.
 */
abstract class BaseComposeActivity : ComponentActivity() {
    val billingManager: BillingManager by inject()
    var trackingSource: String = ""
    var trackingProperties: Map<String, String> = emptyMap()
}
