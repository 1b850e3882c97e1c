package app.ads

/** The tracking pair the billing manager starts with: purchases are not upgrades until set. */
object BillingProducts {
    val UPGRADE_DETAILS = Pair("upgrade", false)
}
