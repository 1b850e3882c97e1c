/*
 * Shows a three-page onboarding flow in Compose, along with the layout each slide uses. ObViewV1
 * hosts a HorizontalPager whose page content comes from OnboardingPagerHolder.pagerParams, which
 * calls OnboardingPage with a background, a picture, a styled title and a description. A white
 * pill button below the pager moves forward one page per tap. On the last page, a tap publishes a
 * tracking event, writes a default gender to preferences and, after a short delay, calls
 * onCloseOb. The pager state and coroutine scope are remembered across recompositions, so taps and
 * page animations share one state.
 */
package app.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.RxBus
import app.ui.modifier.noRippleClickable
import app.prefs.PreferenceStore
import app.rizz.util.StoreType
import app.rizz.util.TrackingParams
import app.theme.AppTheme
import app.theme.AppTypography
import androidx.compose.ui.text.font.FontWeight
import com.dalriria.rizzai.baselib.data.model.Gender
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Text
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.graphics.Color

/**
 * Lays out one slide from top to bottom: picture, title, a 10dp gap, then the description. The
 * background painter is cropped to fill the whole column rather than stretched.
 */
@Composable
fun OnboardingPage(
    background: Painter,
    painter: Painter,
    title: AnnotatedString,
    des: String,
) {
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .paint(background, contentScale = ContentScale.Crop),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painter, "itemImage$painter")
        // The title's line height (42sp) is smaller than its font size (56sp), so wrapped title
        // lines sit closer together than the glyph height.
        Text(
            title,
            Modifier.padding(horizontal = 22.dp),
            style =
                TextStyle(
                    color = Color.White,
                    fontSize = (56).sp,
                    fontFamily =
                        FontFamily(Font(com.dalriria.rizzai.R.font.kayna_bold, FontWeight.Normal)),
                    lineHeight = (42).sp,
                ),
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(10.dp))
        // weight(1F) gives the description all the height left after the picture and title, so the
        // description absorbs the slack rather than leaving blank space at the bottom of the
        // column.
        Text(
            text = des,
            modifier =
                Modifier
                    .padding(start = 22.dp, top = 5.dp, end = 22.dp)
                    .weight(1F),
            style =
                TextStyle(
                    color = Color.White,
                    fontSize = (18).sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = (.15).sp,
                    fontFamily = AppTypography.fontFamily,
                    lineHeight = (26).sp,
                ),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Hosts the onboarding flow. The button calls onCloseOb after a tap on the last page, and always
 * passes false.
 */
@Composable
fun ObViewV1(
    pref: PreferenceStore,
    onCloseOb: (isIntroductionScreenEnabled: Boolean) -> Unit,
) {
    // Three pages, matching indices 0 and 1 and the else branch in OnboardingPagerHolder.
    val pagerState = rememberPagerState { 3 }
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the first-run flag is cleared once when this composable enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        pref.clearFlag("pref_run_first_time")
    }
    Column(
        modifier =
            Modifier.fillMaxSize().systemBarsPadding()
                .paint(
                    painterResource(com.dalriria.rizzai.R.drawable.bg_gradient_ob_v1_1),
                    contentScale = ContentScale.Crop,
                ),
    ) {
        // The pager is the only weighted child and uses fill=true, so it takes all the height left
        // after the button and the 40dp spacer. The 0.808 value would only matter relative to
        // other weights.
        HorizontalPager(
            pagerState,
            Modifier.weight(0.808F, true),
            pageContent = OnboardingPagerHolder.pagerParams,
        )
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 13.dp, end = 16.dp)
                    .background(Color.White, RoundedCornerShape(100))
                    .noRippleClickable {
                        scope.launch {
                            // Advance through the first pages; the last page finishes onboarding
                            if (pagerState.currentPage <= 1) {
                                pagerState.animateScrollToPage(pagerState.currentPage + 1)
                            } else {
                                RxBus.publish(TrackingParams(StoreType.DS_OB, true, "onboarding", "ON_BOARDING_SCREEN"))
                                // Stores the enum name of Gender.OTHER as the user data string.
                                pref.putString("PREF_USER_DATA", Gender.OTHER.name)
                                scope.launch {
                                    // The 250ms wait runs in its own coroutine, so onCloseOb fires
                                    // only after the delay and outside the tap's own coroutine.
                                    delay(250L)
                                    onCloseOb.invoke(false)
                                }
                            }
                        }
                    },
        ) {
            Text(
                stringResource(com.dalriria.rizzai.R.string.next),
                Modifier
                    .align(Alignment.Center)
                    .padding(vertical = 14.dp),
                color = colorResource(com.dalriria.rizzai.R.color.color_primary),
                style = AppTheme.typography.labelLarge,
            )
        }
        Spacer(Modifier.height(40.dp))
    }
}
