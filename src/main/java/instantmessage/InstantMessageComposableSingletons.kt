/*
 * Holds reusable composable lambdas for the instant-message screen as properties of one object.
 * Each lambda instance is therefore created once and can be passed wherever a slot parameter
 * expects content. They cover sheet drag handles, the section header, a native ad card, an error
 * list item, a report button label and a premium star icon. Each lambda's receiver type, such as
 * RowScope, LazyItemScope or AnimatedVisibilityScope, limits which slots it fits.
 */
package instantmessage

import android.view.View
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ads.banner.NativeAdCard
import com.google.android.gms.ads.nativead.NativeAd
import com.dalriria.rizzai.R
import app.elnevio.RequestErrorView
import app.theme.appTypography
import androidx.compose.ui.graphics.Color

@OptIn(ExperimentalMaterial3Api::class)
object InstantMessageComposableSingletons {
    val dragHandle: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle()
    }

    /**
     * Renders the same default drag handle as dragHandle, but as a distinct lambda object.
     */
    val secondaryDragHandle: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle()
    }

    val headerTitle: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.home_title_section_instant_messages),
            style = appTypography().sectionTitle
        )
    }

    /**
     * Passes the native ad and the View to NativeAdCard unchanged.
     */
    val nativeAdContent: @Composable (NativeAd, View) -> Unit = { ad, con ->
        NativeAdCard(ad, con)
    }

    val requestErrorItem: @Composable LazyItemScope.() -> Unit = {
        RequestErrorView()
    }

    /**
     * Content for an animated visibility block: an icon and a label in a row, spaced 2 dp apart,
     * with 16 dp horizontal and 8 dp vertical padding.
     */
    val reportButtonContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_report),
                contentDescription = "report",
                tint = Color.White
            )
            Text(
                text = stringResource(R.string.report),
                color = colorResource(R.color.white),
                style = appTypography().label
            )
        }
    }

    /**
     * Draws the same star image whatever String it receives, and the null contentDescription keeps
     * it out of accessibility announcements.
     */
    val premiumStarIcon: @Composable (String) -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_star_premium),
            contentDescription = null
        )
    }
}
