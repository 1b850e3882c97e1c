/*
 * Static helper that sets a RenderNode's horizontal pivot coordinate.
 */
package app.render;

import android.graphics.RenderNode;

public final class PivotXUtil
{
    public static void setPivotX(RenderNode renderNode, float pivotX) {
        renderNode.setPivotX(pivotX);
    }
}
