/*
 * Single callback class standing in for several functional interfaces, each method casting the
 * shared target to the type it needs. Only apply reads kind; the other methods rely on the adapter
 * having been built around the matching target, otherwise their cast throws ClassCastException.
 */
package app.render;

import android.database.Cursor;
import android.graphics.ColorSpace;

import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.tl_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

/**
 * Callback implementing several interfaces at once over a single target object; {@link #kind}
 * selects the behaviour of {@link #apply}.
 */
public final class ContinuationAdapter
    implements functions.DoubleTransfer, mapping.Mapper, guard.Guard.Block, Continuation,
    convert.Converter, OnCompleteListener, pipeline.Pipeline.Step
{
    public final int kind;
    public final Object target;

    public ContinuationAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object apply(Object value) {
        switch (kind) {
            case 2: {
                mapping.Mapper transporter = (mapping.Mapper) target;
                tl_2 response = (tl_2) value;
                return AppLovinNativeAdImpl.d(transporter, response);
            }
            // Every kind except 2, including 0 or 1, lands here: the Cursor must be on a row whose
            // column 0 holds the bytes and column 1 the int passed first to decode.
            default: {
                codec.Decoder planner = (codec.Decoder) target;
                Cursor row = (Cursor) value;
                byte[] bytes = row.getBlob(0);
                return planner.decode(row.getInt(1), bytes);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double transfer(double source) {
        // Runs the color space's EOTF, turning an encoded component into a linear one.
        return ((ColorSpace.Rgb) target).getEotf().applyAsDouble(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute() {
        jobs.JobRunner that = (jobs.JobRunner) target;
        // Every stored record is scheduled with the same argument 1; an empty store schedules
        // nothing and the method still returns null.
        for (id.Record doc : (List<id.Record>) that.store.loadAll()) {
            that.scheduler.schedule(doc, 1);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete(Task task) {
        com.google.firebase.messaging.k0_2.a_2 this_ = (com.google.firebase.messaging.k0_2.a_2) target;

        int i = com.google.firebase.messaging.j0_2.b;
        // The task's outcome is never inspected, so success and failure both complete the target's
        // result with null.
        this_.b.trySetResult(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object then(Task task) {
        com.google.firebase.firestore.a_2 firestore = (com.google.firebase.firestore.a_2) target;
        // Called only for its effect: getResult throws if the task failed, otherwise the target
        // itself becomes the continuation's result.
        task.getResult();
        return firestore;
    }
}
