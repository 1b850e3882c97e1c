/*
 * Static helper that sets a RenderNode's vertical pivot coordinate.
 */
package app.render;

import android.graphics.RenderNode;

public final class PivotYUtil
{
    public static void setPivotY(RenderNode renderNode, float pivotY) {
        renderNode.setPivotY(pivotY);
    }
}
