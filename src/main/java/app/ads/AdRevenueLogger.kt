package app.ads

import app.connect.logMessage

import com.google.android.gms.ads.AdValue
import monetization.AdRevenueEvent
import monetization.AdType

/** Reports an AdMob paid event to Adjust and, once enough revenue is cached, to Firebase. */
object AdRevenueLogger {
    @JvmStatic
    fun logPaidEvent(adValue: AdValue, adType: AdType) {
        logMessage("paid event ${adType.name}: ${adValue.valueMicros} ${adValue.currencyCode}")
        AdjustEventTrackingManager.instance?.let { trackAdjustAdRevenue(it, adValue) }
        BaseEventTrackingManager.instance?.let { logCustomRevenue(adValue, it, AdRevenueEvent().eventName) }
    }
}
