/*
 * Shows one generated line in a dialog as white, selectable text on a dark rounded panel, so the
 * user can read and copy it. The caller owns the visibility through visible and setVisible.
 */
package app.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.theme.appTypography
import com.dalriria.rizzai.R

/** Shows a whole generated line, selectable, until the dialog is dismissed. */
@Composable
fun LineDetailDialog(line: String, visible: Boolean, setVisible: (Boolean) -> Unit) {
    // Returning before Dialog means nothing is composed while hidden, so the dialog window exists
    // only while visible is true.
    if (!visible) return
    // A back press or an outside tap only reports false through setVisible. The dialog closes once
    // the caller passes visible as false.
    Dialog(onDismissRequest = { setVisible(false) }) {
        SelectionContainer {
            Text(
                text = line,
                color = Color.White,
                style = appTypography().bodyMedium,
                modifier = Modifier
                    .background(colorResource(R.color.color_black_90), RoundedCornerShape(12.dp))
                    .padding(16.dp),
            )
        }
    }
}
