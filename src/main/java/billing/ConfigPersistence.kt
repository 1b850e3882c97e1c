package billing

import app.ads.PreferenceValue
import app.base.BaseApplication

/** Keeps the advertising id read for tracking (is_tracking_adv_id). */
object ConfigPersistence {
    const val KEY = "advertising_id"

    fun saveConfig(app: BaseApplication, advertisingId: String) = PreferenceValue(app).save(advertisingId, KEY)
}
