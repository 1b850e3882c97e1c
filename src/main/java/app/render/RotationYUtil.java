/*
 * Static helper that sets a RenderNode's rotation around the Y axis.
 */
package app.render;

import android.graphics.RenderNode;

public final class RotationYUtil
{
    public static void setRotationY(RenderNode renderNode, float rotation) {
        renderNode.setRotationY(rotation);
    }
}
