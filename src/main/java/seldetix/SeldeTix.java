package seldetix;

import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class SeldeTix {
    /**
     * Shared instances; none of these classes has fields, so one instance can serve every caller.
     */
    public static final EmptyAction emptyAction = new EmptyAction();
    public static final ErrorConsumer errorConsumer = new ErrorConsumer();
    public static final EmptyConsumer emptyConsumer = new EmptyConsumer();

    /** Tests whether a value is an instance of the class. */
    public static final class ClassFilter<T, U> implements Predicate<T> {
        /**
         * With clazz fixed to Object.class, test is true for any non-null value and false for
         * null.
         */
        public final Class<U> clazz = (Class<U>) Object.class;

        @Override
        public final boolean test(T t) {
            return clazz.isInstance(t);
        }
    }

    /** Uses Class.cast() for a dynamically type-safe class-based cast. */
    public static final class ClassCaster<T, U> implements Function<T, U> {
        public final Class<U> clazz = (Class<U>) Object.class;

        @Override
        public final U apply(T t) {
            // Casting to Object.class never throws, and null passes through unchanged.
            return clazz.cast(t);
        }
    }

    /** Does nothing. */
    public static final class EmptyConsumer implements Consumer<Object> {
        @Override
        public final void accept(Object v) {}

        @Override
        public final String toString() {
            return "EmptyConsumer";
        }
    }

    /** Does nothing. */
    public static final class EmptyAction implements Action {
        @Override
        public final void run() {}

        @Override
        public final String toString() {
            return "EmptyAction";
        }
    }

    /** Reports the error to RxJavaPlugins wrapped in an OnErrorNotImplementedException. */
    public static final class ErrorConsumer implements Consumer<Throwable> {
        @Override
        public final void accept(Throwable e) {
            // A null error is replaced so the wrapper always gets a non-null cause. The message
            // still concatenates e, so it reads "null" there.
            Throwable ex = e != null ? e : new NullPointerException();

            RxJavaPlugins.onError(new OnErrorNotImplementedException("The exception was not handled due to missing" +
                    " onError handler in the subscribe() method call. Further reading: " +
                    "https://github.com/ReactiveX/RxJava/wiki/Error-Handling | " + e, ex));
        }
    }
}
