/*
 * Value holder for the extra tracking maps of a banner. The click map defaults to the impression
 * map when it is not given. Equality and hashing cover both maps, so two instances with equal map
 * contents compare equal.
 */
package app.ads

class BannerTrackingInfo(
    val impressionExtraTrackingInfo: Map<String, String> = emptyMap(),
    val clickExtraTrackingInfo: Map<String, String> = impressionExtraTrackingInfo
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BannerTrackingInfo) return false
        if (impressionExtraTrackingInfo != other.impressionExtraTrackingInfo) return false
        if (clickExtraTrackingInfo != other.clickExtraTrackingInfo) return false
        return true
    }

    override fun hashCode(): Int {
        var result = impressionExtraTrackingInfo.hashCode()
        // Standard 31-multiplier combination, so swapping the two maps changes the hash.
        result = 31 * result + clickExtraTrackingInfo.hashCode()
        return result
    }

    override fun toString(): String {
        return buildString {
            // The printed label is BannerExtraTrackingInfo, not the class name.
            append("BannerExtraTrackingInfo(")
            append("impressionExtraTrackingInfo=")
            append(impressionExtraTrackingInfo)
            append(", ")
            append("clickExtraTrackingInfo=")
            append(clickExtraTrackingInfo)
            append(")")
        }
    }
}
