package app.ads

/** Load state of the remote config, kept in BaseApplication.connectionState. */
enum class LoadState { START, LOADING, LOAD_SUCCESS, LOAD_DEFAULT, LOAD_FAIL }
