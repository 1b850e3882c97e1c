/*
 * Callback shaped like ContextLoader but with its own pair of Bundle factories, a mapper over a
 * tl_2 value and a range conversion that skips adjustment.
 */
package app.transport;

import android.os.Bundle;
import android.util.JsonReader;

import com.applovin.impl.fo_2;
import com.applovin.impl.o2_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.tl_2;

/**
 * Callback implementing several interfaces at once; {@link #kind} selects the bundle factory
 * used by {@link #a(Bundle)}.
 */

public final class RouterAdapter implements RangeConverter, o2_2.a_2, mapping.Mapper, json.JsonValues.Reader
{
    public final int kind;

    public RouterAdapter(final int kind) {
        this.kind = kind;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public o2_2 a(final Bundle bundle) {
        // Kind 1 picks the first factory; any other kind, including 0, uses the second.
        switch (kind) {
            case 1:
                return fo_2.d_2.b(bundle);
            default:
                return com.applovin.impl.u_2.a_2.b(bundle);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object apply(Object o) {
        // The value must be a tl_2 instance or the cast throws.
        return AppLovinNativeAdImpl.x((tl_2) o);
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
        // Returns the raw range from the anchored start and end and the crossed flag, without the
        // Ranges.adjust step that ContextLoader applies.
        return new Range(transportSubTransformer.anchorAt(transportSubTransformer.start),
            transportSubTransformer.anchorAt(transportSubTransformer.end),
            transformer.crossStatus() == CrossStatus.CROSSED);
    }
}
