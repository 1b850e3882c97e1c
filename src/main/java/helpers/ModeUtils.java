package helpers;

import com.google.android.gms.internal.ads.zzdt;

import jobs.Job;
import nodes.NodeCallback;
import support.NodeEditor;

public final class ModeUtils {
    /**
     * Only 1 and 2 have names; any other mode reaches throw null, which raises
     * NullPointerException.
     */
    public static String describeMode(int mode) {
        switch (mode) {
            case 1: return "BASE";
            case 2: return "REALTIME";
        }
        throw null;
    }
    public static void configureTransport(int value, NodeEditor target, int key, NodeCallback listener) {
        // The value is set before apply runs with key and listener.
        target.update(value);
        target.apply(key, listener);
    }
    public static void appendClassName(Class instance, StringBuilder builder, String suffix) {
        builder.append(instance.getName());
        builder.append(suffix);
    }
    public static void reportWithValue(String message, int number, String tag) {
        StringBuilder stringBuilder = new StringBuilder(message);
        stringBuilder.append(number);
        zzdt.zzf(tag, stringBuilder.toString());
    }
    public static void finishAndSet(Job job, long value) {
        // Finishes the job's current item before the job stores value.
        job.current().finish();
        job.set(value);
    }
}
