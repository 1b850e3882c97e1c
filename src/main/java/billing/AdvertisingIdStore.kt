package billing

import app.ads.PreferenceValue
import app.base.BaseApplication

/** Keeps the advertising id read for tracking (is_tracking_adv_id). */
object AdvertisingIdStore {
    const val KEY = "advertising_id"

    fun save(app: BaseApplication, advertisingId: String) = PreferenceValue(app).save(advertisingId, KEY)
}
