package app.emoji.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Emoji span that also draws the background color of the text it covers.
 */
@RequiresApi(19)
public final class EmojiBackgroundSpan extends app.emoji.span.EmojiSpan {

    /**
     * Paint reused to apply the other character styles of the text before drawing.
     */

    @Nullable
    public TextPaint mCachedPaint;

    public EmojiBackgroundSpan(EmojiMetadata rasterizer) {
        super(rasterizer);
    }

    /**
     * Looks up the paint the text would be drawn with, fills its background color behind the
     * emoji, then draws the emoji glyph with the emoji typeface.
     */
    @Override
    public final void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        TextPaint attributesPaint = null;
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            CharacterStyle[] spans = spanned.getSpans(start, end, CharacterStyle.class);
            // A single span that is this one adds no drawing state, so copying the paint would
            // change nothing.
            if (spans.length == 0 || (spans.length == 1 && spans[0] == this)) {
                // No other character style applies, so the given paint is used as it is
                if (paint instanceof TextPaint) {
                    attributesPaint = (TextPaint) paint;
                }
            } else {
                // The paint is created on the first styled draw and reused after that.
                attributesPaint = mCachedPaint;
                if (attributesPaint == null) {
                    attributesPaint = new TextPaint();
                    mCachedPaint = attributesPaint;
                }

                // Styles are applied to a copy, so the caller's paint is left as it was.
                attributesPaint.set(paint);
                for (int i = 0; i < spans.length; i++) {
                    spans[i].updateDrawState(attributesPaint);
                }
            }
        } else if (paint instanceof TextPaint) {
            // when it is not spanned we handle only TextPaint.
            attributesPaint = (TextPaint) paint;
        }

        // render the span background
        if (attributesPaint != null && attributesPaint.bgColor != 0x00000000) {
            // The background covers only the emoji's width from x, not the full line.
            final float newRight = x + width;

            // Fill the area with background color
            final int previousColor = attributesPaint.getColor();
            final Paint.Style previousStyle = attributesPaint.getStyle();

            attributesPaint.setColor(attributesPaint.bgColor);
            attributesPaint.setStyle(Paint.Style.FILL);

            // draw the background rectangle considering the emoji width, only top and bottom will
            // contain full height
            canvas.drawRect(x, top, newRight, bottom, attributesPaint);
            // Color and style are put back because this paint may be the caller's own or reused on
            // the next draw.
            attributesPaint.setStyle(previousStyle);
            attributesPaint.setColor(previousColor);
        }

        androidx.emoji2.text.d_2.a().getClass();

        // Draw with the emoji typeface, then restore the original typeface
        final Paint drawPaint = attributesPaint != null ? attributesPaint : paint;
        final EmojiMetadata emoji = metadata;
        final androidx.emoji2.text.h_2 repo = emoji.repo;
        final Typeface emojiTypeface = repo.d;
        final Typeface previousTypeface = drawPaint.getTypeface();
        drawPaint.setTypeface(emojiTypeface);
        // Each emoji takes two chars in this buffer, so emoji index 3 is read from chars 6 and 7.
        canvas.drawText(repo.b, emoji.index * 2, 2, x, y, drawPaint);
        // reset font
        drawPaint.setTypeface(previousTypeface);
    }
}
