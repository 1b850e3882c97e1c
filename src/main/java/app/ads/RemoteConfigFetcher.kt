/*
 * Fetches Firebase Remote Config and writes its values into a caller-supplied list of key and
 * default pairs, replacing each pair's second value in place. A fetch call marks the connection
 * state as loading. It applies stored values at once if the last fetch succeeded, registers a
 * live-update listener that activates, re-copies the values and emits on updateFlow, and then
 * starts fetchAndActivate. castPairValues holds the per-type conversion rules that all these paths
 * use.
 */
package app.ads

import app.base.BaseApplication
import app.connect.logException
import co.solvaza.library.objects.MyPair
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Utility object to fetch Firebase Remote Config and listen for live config changes.
 */
object RemoteConfigFetcher {

    /**
     * Emits true when a live config update arrives and false when listening for updates fails.
     */
    val updateFlow = MutableSharedFlow<Boolean>()

    /**
     * Helper to fetch config.
     */
    object FetchHelper {
        @JvmStatic
        fun fetchConfigs(
            firebaseRemoteConfig: FirebaseRemoteConfig,
            configList: List<MyPair<String, Any>>,
            callback: ((isSuccess: Boolean, isTimeout: Boolean, isFirst: Boolean) -> Unit)?,
            force: Boolean,
            shouldRetry: Boolean
        ) {
            // While the state is LOADING, further calls return without adding listeners or
            // fetching.
            if (BaseApplication.instance.connectionState.value == LoadState.LOADING) {
                return
            }
            BaseApplication.instance.connectionState.value = LoadState.LOADING

            // Last fetch succeeded: update the default config list with the fetched values right away
            if (firebaseRemoteConfig.info.lastFetchStatus == FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS) {
                castPairValues(configList, firebaseRemoteConfig, false)
                BaseApplication.instance.connectionState.value = LoadState.LOAD_SUCCESS
                // Reports success with isTimeout and isFirst set to false, before the fetch
                // started below has run, so callers may get this early result first.
                callback?.invoke(true, false, false)
            }

            // A new listener is added on every call that gets past the loading check, and the
            // returned registration is not kept here.
            firebaseRemoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
                override fun onUpdate(configUpdate: ConfigUpdate) {
                    // An update with no changed keys is ignored.
                    if (configUpdate.updatedKeys.isNotEmpty()) {
                        firebaseRemoteConfig.activate().addOnCompleteListener {
                            castPairValues(configList, firebaseRemoteConfig, false)
                        }
                        // Launched at once rather than after activate completes, so collectors can
                        // see true before the pairs are re-copied.
                        CoroutineScope(Dispatchers.IO).launch {
                            updateFlow.emit(true)
                        }
                    }
                }

                override fun onError(error: FirebaseRemoteConfigException) {
                    CoroutineScope(Dispatchers.IO).launch {
                        updateFlow.emit(false)
                    }
                }
            })

            // The complete listener runs on both success and failure and reports to the callback.
            // The failure listener only logs the failure.
            firebaseRemoteConfig
                .fetchAndActivate()
                .addOnCompleteListener(
                    RemoteConfigFetchListener(
                        firebaseRemoteConfig,
                        configList,
                        callback,
                        force,
                        shouldRetry
                    )
                )
                .addOnFailureListener(
                    RemoteConfigFailureListener(
                        false,
                        configList,
                        firebaseRemoteConfig,
                        null
                    )
                )

        }

        // Overwrites each pair's second value with the config value, converted to that value's
        // current type. isTest lets zero numbers and empty strings through instead of keeping the
        // current value.
        @JvmStatic
        fun castPairValues(
            configList: List<MyPair<String, Any>>,
            firebaseRemoteConfig: FirebaseRemoteConfig,
            isTest: Boolean
        ) {
            configList.forEach {
                try {
                    // The key is cast to String; any other key type throws and is only logged.
                    val value = firebaseRemoteConfig.getValue(it.first as String)
                    val valueStr = value.asString()
                    // Only values coming from the remote or from the defaults replace the pair's value
                    if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE ||
                        value.source == FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT
                    ) {
                        // The runtime type of the current value picks the parser. A Boolean always
                        // takes the config value, an empty string keeps the current value unless
                        // isTest is set, and any other type becomes the string form.
                        when (it.second) {
                            is Int -> {
                                // With isTest false and a current Int of 5: an empty string gives
                                // 0, "0" keeps 5, "7" gives 7, and "abc" throws and leaves 5. The
                                // Long, Double and Float branches follow the same pattern.
                                if (valueStr.isEmpty()) 0
                                else (valueStr.toInt().takeIf { it != 0 || isTest } ?: (it.second as Int))
                            }

                            is Long -> {
                                if (valueStr.isEmpty()) 0L
                                else (value.asLong().takeIf { it != 0L || isTest } ?: (it.second as Long))
                            }

                            is Double -> {
                                if (valueStr.isEmpty()) 0.0
                                else (value.asDouble().takeIf { it != 0.0 || isTest } ?: it.second as Double)
                            }

                            is Float -> {
                                if (valueStr.isEmpty()) 0f
                                else (valueStr.toFloat().takeIf { it != 0f || isTest } ?: it.second as Float)
                            }

                            is Boolean -> value.asBoolean()

                            is String -> value.asString().takeIf { it.isNotEmpty() || isTest }
                                ?: it.second as String

                            else -> value.asString()
                        }.also { result ->
                            it.second = result
                        }
                    }
                } catch (exception: Exception) {
                    // A failure leaves that pair unchanged, and the loop goes on to the next pair.
                    logException(exception)
                }
            }
        }
    }
}
