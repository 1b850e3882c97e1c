package app.ads;

import com.google.android.gms.tasks.OnFailureListener;

import app.connect.AppUtilsKt;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Sub-task listener for failure task.
 *
 * @param shouldRetry Whether the config list is still processed after the failure
 * @param configList Fetch param list
 * @param firebaseRemoteConfig Remote config instance
 * @param callback Optional update callback
 */
public final class RemoteConfigFailureListener implements OnFailureListener {
    public final boolean shouldRetry;
    public final List configList;
    public final FirebaseRemoteConfig firebaseRemoteConfig;
    public final Function3 callback;

    public RemoteConfigFailureListener(boolean shouldRetry, List configList, FirebaseRemoteConfig firebaseRemoteConfig, Function3 callback) {
        this.shouldRetry = shouldRetry;
        this.configList = configList;
        this.firebaseRemoteConfig = firebaseRemoteConfig;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception it) {
        Intrinsics.checkNotNullParameter(configList, "$configList");
        Intrinsics.checkNotNullParameter(firebaseRemoteConfig, "$firebaseRemoteConfig");
        Intrinsics.checkNotNullParameter(it, "it");
        // Config values are cast with true only when shouldRetry is set. Otherwise the list is
        // left untouched.
        if (shouldRetry) {
            RemoteConfigFetcher.FetchHelper.castPairValues(configList, firebaseRemoteConfig, true);
        }
        if (callback != null) {
            // The callback always gets three false values, and the exception is logged after it
            // returns.
            callback.invoke(Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
        }
        AppUtilsKt.logException(it);
    }
}
