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

    public RemoteConfigFailureListener(boolean z, List list, FirebaseRemoteConfig remoteConfig, Function3 function3) {
        shouldRetry = z;
        configList = list;
        firebaseRemoteConfig = remoteConfig;
        callback = function3;
    }

    @Override
    public final void onFailure(Exception it) {
        List list = configList;
        FirebaseRemoteConfig firebaseRemoteConfig2 = firebaseRemoteConfig;
        Intrinsics.checkNotNullParameter(list, "$configList");
        Intrinsics.checkNotNullParameter(firebaseRemoteConfig2, "$firebaseRemoteConfig");
        Intrinsics.checkNotNullParameter(it, "it");
        // Config values are cast with true only when shouldRetry is set. Otherwise the list is
        // left untouched.
        if (shouldRetry) {
            RemoteConfigFetcher.FetchHelper.castPairValues(list, firebaseRemoteConfig2, true);
        }
        Function3 updateCallback = callback;
        if (updateCallback != null) {
            Boolean value = Boolean.FALSE;
            // The callback always gets three false values, and the exception is logged after it
            // returns.
            updateCallback.invoke(value, value, value);
        }
        AppUtilsKt.logException(it);
    }
}
