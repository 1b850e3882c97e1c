package ads.banner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import app.theme.AppTypography
import androidx.compose.ui.text.font.FontWeight
import com.google.android.gms.ads.nativead.NativeAd
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// Button content showing the ad's call to action on a single line.
fun CallToActionButton(nativeAd: NativeAd): @Composable RowScope.() -> Unit = {
    val charSequence = nativeAd.callToAction
    val text = charSequence.toString()
    val style = TextStyle(
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = AppTypography.fontFamily
    )
    Text(text, style = style, maxLines = 1)
}
