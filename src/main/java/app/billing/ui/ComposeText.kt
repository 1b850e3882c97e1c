/*
 * Shows HTML-marked text through a classic TextView inside Compose. The factory applies size,
 * font, colour and text once; update resets only the text, so later changes to colour or style
 * never reach the view.
 */
package app.billing.ui

import android.widget.TextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.connect.htmlToSpanned
import com.dalriria.rizzai.R

@Composable
fun Text(
    text: String,
    color: Int = R.color.white,
    style: TextStyle = LocalTextStyle.current,
    modifier: Modifier = Modifier.padding(top = 10.dp).fillMaxWidth()
) {
    AndroidView(
        factory = {
            TextView(it).apply {
                // The font size's raw number is used as the TextView size, whatever unit the style
                // gives it.
                this.textSize = style.fontSize.value
                paint.typeface = androidx.core.content.res.ResourcesCompat.getFont(it, R.font.roboto_regular)
                // Decodes twice and keeps only the characters each time, so any styling spans are
                // dropped.
                this.text = text.htmlToSpanned().toString().htmlToSpanned().toString()
                this.setTextColor(it.getColor(color))
            }
        },
        modifier = modifier,
        update = {
            it.text = text.htmlToSpanned().toString().htmlToSpanned().toString()
        }
    )
}
