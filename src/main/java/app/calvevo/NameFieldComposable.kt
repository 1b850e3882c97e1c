/*
 * Shows the name field's placeholder text, colored color_black_50 in spicy mode and white
 * otherwise, in the app's placeholder typography.
 */
package app.calvevo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import app.theme.appTypography
import com.dalriria.rizzai.R

@Composable
fun NameFieldComposable(isSpiciness: Boolean) {
    Text(
        text = "Enter Her/His Name",
        color = colorResource(if (isSpiciness) R.color.color_black_50 else R.color.white),
        style = appTypography().placeholder
    )
}
