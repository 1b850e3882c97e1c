/*
 * Static helper that sets a RenderNode's vertical translation, passing the float through.
 */
package app.render;

import android.graphics.RenderNode;

public final class TranslationYUtil
{
    public static void setTranslationY(RenderNode renderNode, float translationY) {
        renderNode.setTranslationY(translationY);
    }
}
