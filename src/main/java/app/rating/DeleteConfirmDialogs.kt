/*
 * Shows a modal delete confirmation as a rounded dark card with a question title, an explanatory
 * line, and Cancel and Delete buttons. Back press, a tap outside and Cancel all call onDismiss,
 * while only Delete calls newSection. The dialog keeps no visibility state of its own, so it stays
 * open until the caller stops composing it.
 */
package app.rating

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dalriria.rizzai.R
import app.theme.AppTheme
import androidx.compose.ui.graphics.Color

@Composable
fun showDeleteConfirm(newSection: () -> Unit, onDismiss: () -> Unit) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // fillMaxSize followed by wrapContentHeight spans the width the dialog allows while
        // shrinking the height to the content and centering it vertically; clip comes before
        // background so the fill gets the 24 dp corners, and padding comes after it so the inset
        // stays inside the colored card, with only 12 dp at the bottom.
        Column(
            modifier = Modifier.fillMaxSize().wrapContentHeight()
                .clip(RoundedCornerShape(24.dp))
                .background(colorResource(R.color.color_black_80))
                .padding(24.dp, 24.dp, 24.dp, 12.dp)
        ) {
            // The title reuses the text_delete string and appends a question mark, rather than
            // using a separate string resource.
            Text(
                text = "${stringResource(R.string.text_delete)}?",
                modifier = Modifier.padding(bottom = 16.dp),
                color = Color.White,
                textAlign = TextAlign.Start,
                style = AppTheme.textStyles().title
            )
            Text(
                text = stringResource(R.string.text_delete_confirm),
                modifier = Modifier.padding(bottom = 16.dp),
                color = colorResource(R.color.color_black_50),
                textAlign = TextAlign.Start,
                style = AppTheme.textStyles().body
            )

            // Arrangement.End pushes both buttons to the right edge, keeping Cancel to the left of
            // Delete.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(
                    onClick = { onDismiss.invoke() },
                    modifier = Modifier.height(44.dp),
                    shape = RoundedCornerShape(10.dp),
                    content = DeleteDialogButtons.cancelButtonContent
                )
                // Delete calls only newSection and not onDismiss, so closing the dialog after a
                // delete is up to the caller.
                TextButton(
                    onClick = { newSection() },
                    modifier = Modifier.height(44.dp),
                    shape = RoundedCornerShape(10.dp),
                    content = DeleteDialogButtons.deleteButtonContent
                )
            }
        }
    }
}
