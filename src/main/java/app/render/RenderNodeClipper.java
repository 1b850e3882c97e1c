/*
 * Static helper that turns a RenderNode's clipping to its outline on or off.
 */
package app.render;

import android.graphics.RenderNode;

public final class RenderNodeClipper
{
    public static void setClipToOutline(RenderNode renderNode, boolean clipToOutline) {
        renderNode.setClipToOutline(clipToOutline);
    }
}
