/*
 * Static helper that sets a RenderNode's ambient shadow color, passing the int through unchanged.
 */
package app.render;

import android.graphics.RenderNode;

public final class AmbientShadowUtil
{
    public static void setAmbientShadowColor(RenderNode renderNode, int color) {
        renderNode.setAmbientShadowColor(color);
    }
}
