/*
 * Default remote config entries, each pairing a config key with a fallback String, Boolean or
 * Float value. Settings that carry JSON default to JSON text, e.g. verify_param defaults to an
 * empty JSON object.
 */
package app.ads

import co.solvaza.library.objects.MyPair

object RemoteConfigDefaults {
    val userSegment: MyPair<String, Any> = MyPair("user_segment_name", "acmecorp")
    /**
     * Defaults to JSON text with every popup and update flag false and both version numbers set to
     * 1.
     */
    val forceUpdate: MyPair<String, Any> = MyPair(
        "force_update",
        "{ \"isShowPopup\": false, \"isForceUpdate\": false, \"isRequire\": false, \"endVersion\": 1, \"type\": \"to\", \"version\": 1, \"url\": \"https://play.google.com/\" }"
    )

    init {
        MyPair("retry_ads", 2)
    }

    val deviceTestList: MyPair<String, Any> = MyPair("list_device_test", "")
    val subsExtra: MyPair<String, Any> = MyPair("list_subs_extra", "")
    val adjustJson: MyPair<String, Any> = MyPair("adjust_json", "")
    val trackingAdvId: MyPair<String, Any> = MyPair("is_tracking_adv_id", false)
    /**
     * The float default equals the initial threshold in BaseEventTrackingManager.
     */
    val vulcanThreshold: MyPair<String, Any> = MyPair("vulcan_threshold", 0.01f)
    val trackingOrderId: MyPair<String, Any> = MyPair("is_tracking_order_id", false)
    val verifyParam: MyPair<String, Any> = MyPair("verify_param", "{}")

    init {
        MyPair("verify_purchase_api", false)
    }
}
