package ads.banner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import app.theme.AppTypography
import b3.a0_2
import com.google.android.gms.ads.nativead.NativeAd
import app.render.h0_2
import wi.b_2

// Button content showing the ad's call to action on a single line.
fun CallToActionButton(nativeAd: NativeAd): @Composable RowScope.() -> Unit = {
    val charSequence = nativeAd.callToAction
    val text = charSequence.toString()
    val style = TextStyle(
        color = h0_2.d_4,
        fontSize = b_2.j(14),
        fontWeight = a0_2.k,
        fontFamily = AppTypography.fontFamily
    )
    Text(text, style = style, maxLines = 1)
}
