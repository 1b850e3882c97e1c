package app.ads

/**
 * Tells an ad manager whether ads may be requested.
 */
interface AdPermissionGate {
    /**
     * Signals that the result of canRequestAds may have changed.
     */
    fun notifyChanged()

    fun canRequestAds(): Boolean
}
