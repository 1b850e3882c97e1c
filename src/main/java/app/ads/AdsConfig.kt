/*
 * Holds a nullable URL handler and a nullable item list, both unset until assigned after
 * construction.
 */
package app.ads

import app.base.BaseApplication
import app.di.QuotaReachedHandler

class AdsConfig(
    baseApp: BaseApplication, shared: QuotaReachedHandler
) {
    var onUrl: ((String) -> Unit)? = null
    var items: List<Any>? = null

    init {
        PreferenceValue(baseApp)
        HashMap<Any, Any>()
    }
}
