/*
 * Callback that opens subscription settings through StoreUtils when invoked.
 */
package app.ui.onboarding

import android.content.Context
import app.billing.ui.StoreUtils

class ContactSupportAction(val context: Context) : Function0<Unit> {
    override fun invoke() {
        StoreUtils.openSubscriptionSettings(context)
    }
}
