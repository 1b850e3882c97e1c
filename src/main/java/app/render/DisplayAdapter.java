/*
 * Adapter whose three methods each cast one shared target to a different type: a display callback,
 * a JSON array mapper and a color space OETF transfer.
 */
package app.render;

import android.graphics.ColorSpace;
import android.view.Display;

import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.vq_2;

import org.json.JSONArray;

public final class DisplayAdapter implements functions.DoubleTransfer, mapping.Mapper, vq_2.b_2.a_2
{
    public final Object target;

    public DisplayAdapter(Object target) {
        this.target = target;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void a(Display subject) {
        vq_2.a((vq_2) target, subject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object apply(Object value) {
        return AppLovinNativeAdImpl.a((AppLovinNativeAdImpl) target, (JSONArray) value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double transfer(double source) {
        // Inverse direction of the EOTF: converts a linear component back to its encoded form.
        return ((ColorSpace.Rgb) target).getOetf().applyAsDouble(source);
    }
}
