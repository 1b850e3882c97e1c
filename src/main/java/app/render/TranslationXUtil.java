/*
 * Static helper that sets a RenderNode's horizontal translation, passing the float through.
 */
package app.render;

import android.graphics.RenderNode;

public final class TranslationXUtil
{
    public static void setTranslationX(RenderNode renderNode, float translationX) {
        renderNode.setTranslationX(translationX);
    }
}
