package app.ads;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.base.BaseApplication;
import app.connect.AppUtilsKt;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Sub-task listener for complete task.
 *
 * @param firebaseRemoteConfig Remote config instance
 * @param configList Fetch param list
 * @param callback Optional update callback
 * @param shouldRetry Value required for retry logic
 * @param useDefaultOnFailure Whether defaults are used when the fetch fails
 */
public final class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {
    public final boolean shouldRetry;
    public final FirebaseRemoteConfig firebaseRemoteConfig;
    public final List configList;
    public final Function3 callback;
    public final boolean useDefaultOnFailure;

    public RemoteConfigFetchListener(FirebaseRemoteConfig firebaseRemoteConfig, List configList, Function3 callback, boolean shouldRetry, boolean useDefaultOnFailure) {
        this.shouldRetry = shouldRetry;
        this.firebaseRemoteConfig = firebaseRemoteConfig;
        this.configList = configList;
        this.callback = callback;
        this.useDefaultOnFailure = useDefaultOnFailure;
    }

    @Override
    public final void onComplete(Task<Boolean> it) {
        Intrinsics.checkNotNullParameter(firebaseRemoteConfig, "$firebaseRemoteConfig");
        Intrinsics.checkNotNullParameter(configList, "$configList");
        Intrinsics.checkNotNullParameter(it, "it");
        boolean successful = it.isSuccessful();
        boolean isTest = false;
        if (successful) {
            AppUtilsKt.logMessage("Config params updated: " + it.getResult());
            // Always true inside this branch. isTest becomes true only when the result is Boolean
            // true.
            if (it.isSuccessful()) {
                Object result = it.getResult();
                Intrinsics.checkNotNullExpressionValue(result, "getResult(...)");
                if ((Boolean) result) {
                    isTest = true;
                }
            }
            // The load state is set to success before the config values are cast.
            BaseApplication.Companion.getInstance().getConnectionState().setValue(LoadState.LOAD_SUCCESS);
            RemoteConfigFetcher.FetchHelper.castPairValues(configList, firebaseRemoteConfig, isTest);
            if (callback != null) {
                Object result = it.getResult();
                Intrinsics.checkNotNullExpressionValue(result, "getResult(...)");
                // Callback gets false, the fetch result and true.
                callback.invoke(Boolean.FALSE, result, it.isSuccessful());
            }
        } else {
            if (shouldRetry) {
                // Retries through fetchConfigs with false in the shouldRetry position. This fetch
                // is over, so its LOADING state is cleared first; the callback is left for that attempt.
                BaseApplication.Companion.getInstance().getConnectionState().setValue(LoadState.LOAD_FAIL);
                RemoteConfigFetcher.FetchHelper.fetchConfigs(firebaseRemoteConfig, configList, callback, false, useDefaultOnFailure);
            } else {
                // Without a retry, useDefaultOnFailure selects LOAD_DEFAULT and casting with true, or
                // LOAD_FAIL and logging the exception.
                BaseApplication.Companion.getInstance().getConnectionState().setValue(useDefaultOnFailure ? LoadState.LOAD_DEFAULT : LoadState.LOAD_FAIL);
                if (useDefaultOnFailure) {
                    RemoteConfigFetcher.FetchHelper.castPairValues(configList, firebaseRemoteConfig, true);
                } else {
                    Exception exception = it.getException();
                    if (exception != null) {
                        AppUtilsKt.logException(exception);
                    }
                }
                if (callback != null) {
                    // isTest is always false here, so the first argument is true only when
                    // lastFetchStatus is LAST_FETCH_STATUS_SUCCESS. The other two are always false.
                    Boolean lastFetchSucceeded = firebaseRemoteConfig.getInfo().getLastFetchStatus() == FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS ? true : isTest;
                    callback.invoke(lastFetchSucceeded, Boolean.FALSE, Boolean.FALSE);
                }
            }
        }
    }
}
