/*
 * Multi-interface callback for transport code: kind selects which static factory builds a result
 * from a Bundle, while the remaining methods ignore kind and supply a completion callback, a
 * database query, JSON parsing and range conversion.
 */
package app.transport;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.JsonReader;

import com.applovin.impl.e9_2;
import com.applovin.impl.ma_2;
import com.applovin.impl.o2_2;
import com.applovin.impl.q4_2;
import com.applovin.impl.z6_2;

import java.util.List;

/**
 * Callback implementing several interfaces at once; {@link #kind} selects the bundle factory
 * used by {@link #a(Bundle)}.
 */

public final class ContextLoader
    implements RangeConverter, o2_2.a_2, q4_2, callback.CompletionCallback,
    persistence.EventStore.Operation, json.JsonValues.Reader
{
    public final int kind;

    public ContextLoader(final int kind) {
        this.kind = kind;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public o2_2 a(final Bundle bundle) {
        // Only kind 1 uses the first factory; every other value, including 0, falls to the second.
        switch (kind) {
            case 1:
                return e9_2.b(bundle);
            default:
                return ma_2.d(bundle);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(final Object o) {
        ((z6_2.a_2) o).b();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object apply(final Object o) {
        SQLiteDatabase db = (SQLiteDatabase) o;
        // Joins contexts to events and keeps distinct rows, so only contexts with at least one
        // stored event are listed, each once; the cursor is handed to withCursor with a Dispatcher
        // built for kind 5.
        return (List) persistence.EventStore.withCursor(db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM " +
            "transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[]{}),
            new functions.Dispatcher(5));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFailure(final Exception e) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object parse(JsonReader jsonReader) {
        return json.JsonValues.read(jsonReader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Range convert(Transformer transformer) {
        SubTransformer transportSubTransformer = transformer.transportSubTransformer;
        // The anchored start and end positions plus the crossed flag form the range, which
        // Ranges.adjust then corrects against the same transformer.
        return Ranges
            .adjust(new Range(transportSubTransformer.anchorAt(transportSubTransformer.start),
                    transportSubTransformer.anchorAt(transportSubTransformer.end),
                    transformer.crossStatus() == CrossStatus.CROSSED),
                transformer);
    }
}
