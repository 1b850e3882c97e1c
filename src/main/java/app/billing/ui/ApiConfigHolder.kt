package app.billing.ui

/**
 * Gives access to the shared API configuration.
 */
object ApiConfigHolder {

    /**
     * Built once with the default URLs; every reader shares this instance.
     */
    val apiConfig: ApiConfig = ApiConfig()
}
