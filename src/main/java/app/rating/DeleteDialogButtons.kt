/*
 * Supplies the two delete-dialog button labels as composable lambdas with a RowScope receiver,
 * matching the TextButton content slot they are passed into. Both use the semibold button style;
 * Cancel is white and Delete uses the primary color.
 */
package app.rating

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.dalriria.rizzai.R
import app.theme.AppTheme

object DeleteDialogButtons {
    val cancelButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.text_cancel),
            color = colorResource(R.color.white),
            fontWeight = FontWeight.SemiBold,
            style = AppTheme.textStyles().button,
        )
    }

    val deleteButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.text_delete),
            color = colorResource(R.color.color_primary),
            fontWeight = FontWeight.SemiBold,
            style = AppTheme.textStyles().button,
        )
    }
}
