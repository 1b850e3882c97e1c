package monetization

/** Load state of one ad format, as AdFormatStates keeps it. */
enum class AdLoadStatus { START, LOADING, LOAD_SUCCESS, LOAD_FAIL_RETRY, LOAD_FAIL }
