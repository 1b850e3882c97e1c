/*
 * Gathers the report screen's slot contents as lambda fields on one object: button labels and
 * icons, list-item pieces, a native ad wrapper and a header row. The "new" label and plus icon are
 * drawn in white, while the delete label and trash icon both use the primary color. Each field is
 * built once, so every call site that passes it shares the same lambda instance.
 */
package app.calvevo

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.ads.nativead.NativeAd
import android.view.View
import app.elnevio.RequestErrorView
import androidx.compose.ui.graphics.Color
import ads.banner.NativeAdCard
import com.dalriria.rizzai.R

object ReportScreenComposables {

    /**
     * Pairs with addIcon below; both are drawn in white.
     */
    val newTextLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(R.string.text_new), color = colorResource(R.color.white), style = MaterialTheme.typography.bodyLarge
        )
    }

    val addIcon: @Composable (() -> Unit) = {
        Icon(
            painter = painterResource(R.drawable.ic_plus), contentDescription = null, tint = colorResource(R.color.white)
        )
    }

    /**
     * Drawn in the primary color, the same as trashIcon, rather than in white.
     */
    val deleteTextLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(R.string.text_delete), color = colorResource(R.color.color_primary), style = MaterialTheme.typography.bodyLarge
        )
    }

    val trashIcon: @Composable (() -> Unit) = {
        Icon(
            painter = painterResource(R.drawable.ic_trash_can), contentDescription = null, tint = colorResource(R.color.color_primary)
        )
    }

    /**
     * Used as a lazy-list item to put 18 dp of vertical space between entries.
     */
    val itemSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(18.dp))
    }

    /**
     * Passes the native ad and its View straight to NativeAdCard, adding no layout of its own.
     */
    val nativeAdContent: @Composable (ad: NativeAd, view: View) -> Unit = { ad, view ->
        NativeAdCard(ad, view)
    }


    /**
     * Each item built from this lambda renders RequestErrorView, taking nothing from the item
     * scope.
     */
    val reportItemContent: @Composable LazyItemScope.() -> Unit = {
        RequestErrorView()
    }

    /**
     * Header row: the icon and label sit 2 dp apart and are centered vertically, inside 16 dp of
     * horizontal and 8 dp of vertical padding.
     */
    val reportLabelRow: @Composable AnimatedVisibilityScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            // This icon has a description, so screen readers announce "report". Its tint comes
            // from Color.White, not a color resource.
            Icon(
                painter = painterResource(R.drawable.ic_report), contentDescription = "report", tint = Color.White
            )
            // The label comes from string resources, so it follows the device locale, while the
            // icon's description above stays fixed.
            Text(
                text = stringResource(R.string.report), color = colorResource(R.color.white), style = MaterialTheme.typography.bodyLarge
            )
        }
    }

}
