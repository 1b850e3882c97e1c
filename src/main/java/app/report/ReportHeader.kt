/*
 * Draws the top block of a report list: a centered title, a body line and a caption, each full
 * width and separated by fixed spacers. It is an extension on LazyItemScope so it can serve
 * directly as lazy list item content, though it never uses the scope. All text comes from string
 * resources and shares the app typography.
 */
package app.report

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dalriria.rizzai.R
import app.theme.appTypography

@Composable
fun LazyItemScope.ReportHeader() {
    Text(
        text = stringResource(R.string.report),
        modifier = Modifier.fillMaxWidth(),
        color = Color.Black,
        textAlign = TextAlign.Center,
        style = appTypography().bodyStyle,
    )
    // A 24dp gap separates the title from the body text.
    Spacer(modifier = Modifier.height(24.dp))
    Text(
        text = stringResource(R.string.report_content_1),
        modifier = Modifier.fillMaxWidth(),
        color = Color.Black,
        textAlign = TextAlign.Center,
        style = appTypography().bodyStyle,
    )
    // Only 4dp here, so the caption sits close under the body and reads as one group with it.
    Spacer(modifier = Modifier.height(4.dp))
    // The caption uses the color_black_50 resource and the caption style instead of the plain
    // black body style.
    Text(
        text = stringResource(R.string.report_content_2),
        modifier = Modifier.fillMaxWidth(),
        color = colorResource(R.color.color_black_50),
        textAlign = TextAlign.Center,
        style = appTypography().captionStyle,
    )
    // A trailing 24dp spacer leaves room before the next item in the list.
    Spacer(modifier = Modifier.height(24.dp))
}
