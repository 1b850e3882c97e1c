package support;

import com.google.firebase.perf.FirebasePerfRegistrar;

import components.ComponentContainer;
import components.ComponentFactory;
import metrics.Metric;
import sources.ValueSource;

import java.util.List;

public final class PerfComponent implements ComponentFactory {
    public static Object getFromEnd(List list, int index) {
        // index counts from the end, so 1 is the last element. 0 or any index above size throws
        // IndexOutOfBoundsException.
        return list.get(list.size() - index);
    }

    public static String buildKey(String prefix, long value, String suffix) {
        // For example, ("id", 5, "_x") gives "id5_x".
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static Metric applyAndBuild(ValueSource source, Metric.Builder builder) {
        // The value is read from source once, before build.
        builder.setValue(source.getValue());
        return builder.build();
    }

    @Override
    public Object create(ComponentContainer container) {
        return FirebasePerfRegistrar.a(container);
    }
}
