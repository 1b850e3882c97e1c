/*
 * Provides the body of the offline dialog: a full-size column that centers a rounded
 * primary-colored banner, holding an icon and a message, 50 dp below its top. It is stored as a
 * receiverless composable lambda, so showOfflineDialog can hand it straight to Dialog as content.
 */
package app.rating

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dalriria.rizzai.R
import app.theme.AppTheme
import androidx.compose.ui.graphics.Color

object OfflineComposables {
    /**
     * fillMaxSize lets the column take the whole area the dialog offers, so horizontal centering
     * and the top spacer place the banner relative to that area rather than to the banner's own
     * size.
     */
    val offlineContent: @Composable (() -> Unit) = {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(50.dp))
            // clip comes before background so the fill takes the 12 dp corners, and padding comes
            // after it so the 20 dp and 12 dp insets fall inside the colored pill.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(colorResource(R.color.color_primary))
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null content description leaves the icon unannounced by accessibility
                // services, because the text beside it carries the message.
                Icon(
                    painter = painterResource(R.drawable.ic_is_offline),
                    contentDescription = null,
                    tint = Color.White
                )
                // Fixed 8 dp gap between the icon and the text.
                Spacer(Modifier.size(8.dp))
                Text(
                    text = stringResource(R.string.text_is_offline),
                    color = colorResource(
                        R.color.white
                    ),
                    textAlign = TextAlign.Start,
                    style = AppTheme.textStyles().body
                )
            }
        }
    }
}
