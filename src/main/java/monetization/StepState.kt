package monetization

/** Steps of the billing connection, product and purchase loads that StateTracker follows. */
enum class StepState {
    START, LOADING, CONNECTED, CONNECT_FAIL, STOP, STOP_CONNECT,
    LOAD_PRODUCT_SUCCESS, LOAD_PRODUCT_FAIL, LOAD_PURCHASE_SUCCESS, LOAD_PURCHASE_FAIL
}
