package helpers;

import android.os.Bundle;
import android.util.Log;

import com.applovin.impl.nh_2;
import com.applovin.impl.o2_2;
import com.mbridge.msdk.foundation.tools.y_2;

public final class BundleAdapterFactory implements o2_2.a_2 {
    public static int hashFloat(float value, int seed, int multiplier) {
        // Int arithmetic wraps on overflow. For example, 0f hashes to 0, so seed 1 and multiplier
        // 31 give 31.
        return (Float.hashCode(value) + seed) * multiplier;
    }
    public static void warnWithValue(String tag, int value, String message) {
        StringBuilder sb = new StringBuilder(tag);
        sb.append(value);
        // message is used as the log tag, and tag plus value becomes the body.
        Log.w(message, sb.toString());
    }
    public static void logError(String tag, Throwable error, String message) {
        StringBuilder sb = new StringBuilder(tag);
        sb.append(error);
        y_2.d(message, sb.toString());
    }

    @Override
    public o2_2 a(Bundle bundle) {
        // Each call builds a new object around the bundle.
        return new nh_2(bundle);
    }
}
