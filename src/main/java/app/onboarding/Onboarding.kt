/*
 * Builds a two-page onboarding flow in Jetpack Compose: OnboardingScreen hosts a HorizontalPager
 * whose page 0 is GenderSelectionScreen and page 1 is InterestSelectionScreen, over a full-screen
 * background image. The chosen gender lives in remembered state and the picked interest names in a
 * remembered SnapshotStateList. OnboardingScreen owns both and hands them to the pages and to the
 * action objects built for them. Tapping a gender or the start button hands control to those
 * action objects, while the skip control calls completeOnboarding directly. completeOnboarding
 * publishes a tracking event, stores the gender name in the preference store and reports
 * completion through the caller's callback inside a coroutine.
 */
package app.onboarding

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.model.Gender
import com.dalriria.rizzai.baselib.data.model.Interest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.prefs.PreferenceStore
import app.rizz.util.StoreType
import app.rizz.util.TrackingParams
import app.ads.AnalyticsTracker
import app.theme.appTypography
import app.billing.ui.StoreUtils
import app.billing.ui.gradientBrush
import ads.banner.HorizontalPagerIndicator
import ads.banner.IconButton
import app.theme.appFontFamily
import app.ui.modifier.noRippleClickable
import app.ads.RxBus
import app.analytics.AnalyticsLogger

/**
 * Shows three tappable circular images, each calling cb with MALE, FEMALE or OTHER. The screen
 * keeps no selection of its own, so whatever a pick leads to is decided by the caller. A
 * terms-and-privacy line sits over the bottom of the scrollable column.
 */
@Composable
fun GenderSelectionScreen(cb: (Gender) -> Unit) {
    // Read during composition because the legal text's click handler runs outside composition,
    // where LocalContext cannot be read.
    val context = LocalContext.current
    Box(modifier = Modifier.fillMaxSize()) {
        // Only this column scrolls. The legal text is a later sibling in the Box, so it stays
        // pinned at the bottom and draws above the column where they overlap.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(id = R.string.title_ob_1),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = appTypography().headline
            )
            Text(
                stringResource(id = R.string.description_ob_1),
                modifier = Modifier.padding(top = 12.dp),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = appTypography().body
            )
            Image(
                painter = painterResource(id = R.drawable.ic_male),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 36.dp)
                    .size(120.dp)
                    .clip(CircleShape)
                    .noRippleClickable {
                        cb(Gender.MALE)
                    }
            )
            Text(
                stringResource(id = R.string.male),
                modifier = Modifier.padding(top = 8.dp),
                color = Color.White,
                style = appTypography().label
            )
            Image(
                painter = painterResource(id = R.drawable.ic_female),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 12.dp)
                    .size(120.dp)
                    .clip(CircleShape)
                    .noRippleClickable {
                        cb(Gender.FEMALE)
                    }
            )
            Text(
                stringResource(id = R.string.female),
                modifier = Modifier.padding(top = 8.dp),
                color = Color.White,
                style = appTypography().label
            )
            Image(
                painter = painterResource(id = R.drawable.ic_other),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 12.dp)
                    .size(120.dp)
                    .clip(CircleShape)
                    .noRippleClickable {
                        cb(Gender.OTHER)
                    }
            )
            Text(
                stringResource(id = R.string.other),
                modifier = Modifier.padding(top = 8.dp),
                color = Color.White,
                style = appTypography().label
            )
        }
        // The "term" and "privacy" annotations mark the link parts of the text
        val termPolicyText = buildAnnotatedString {
            // The trailing space keeps the lead-in from running into the first link word.
            append(stringResource(id = R.string.by_continuing_accept_term) + " ")
            // The tagged range opens here and closes at pop(), so it covers exactly the underlined
            // text. onClick checks only the tag and range, never the annotation value.
            pushStringAnnotation(tag = "term", annotation = stringResource(id = R.string.accept_term))
            withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
                append(stringResource(id = R.string.accept_term))
            }
            pop()
            // Text between the two tagged spans carries no tag, so a tap on it matches neither
            // branch in onClick.
            append(" " + stringResource(id = R.string.and) + " ")
            pushStringAnnotation(tag = "privacy", annotation = stringResource(id = R.string.accept_privacy))
            withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
                append(stringResource(id = R.string.accept_privacy))
            }
            pop()
        }
        val termPolicyStyle = TextStyle(
            color = colorResource(id = R.color.white),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily,
            letterSpacing = 0.4.sp,
            lineHeight = 16.sp
        )
        ClickableText(
            text = termPolicyText,
            style = termPolicyStyle, modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 30.dp),
            onClick = { offset ->
                if (termPolicyText.hasStringAnnotations(tag = "privacy", start = offset, end = offset)) {
                    val policy = context.getString(R.string.policy)
                    // The same resource string is passed both as the link and as the chooser's
                    // second argument.
                    StoreUtils.openUrlChooser(context, policy, context.getString(R.string.policy))
                } else if (termPolicyText.hasStringAnnotations(tag = "term", start = offset, end = offset)) {
                    val term = context.getString(R.string.term)
                    StoreUtils.openUrlChooser(context, term, context.getString(R.string.term))
                }
            }
        )
    }
}

/**
 * Draws one pill-shaped chip whose look depends only on selected. When true, the border and title
 * use the primary color. Otherwise the border uses the same color as the chip background, so the
 * outline blends in, and the title is white. The chip holds no state and changes look only when
 * recomposed with a new selected value.
 */
@Composable
fun InterestChip(selected: Boolean, icon: Int, title: String, select: () -> Unit) {
    // The background is drawn inside the rounded clip. Padding comes last, so it sits inside the
    // border and the click area and the whole pill is tappable.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(40.dp))
            .border(
                0.5.dp,
                colorResource(id = if (selected) R.color.color_primary else R.color.color_black_90),
                RoundedCornerShape(40.dp)
            )
            .background(colorResource(id = R.color.color_black_90))
            .noRippleClickable(onClick = select)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // icon must be a drawable resource id, since it goes straight to painterResource. title
        // doubles as the content description.
        Image(
            modifier = Modifier
                .padding(end = 8.dp)
                .size(24.dp), painter = painterResource(id = icon),
            contentDescription = title
        )

        Text(
            title,
            color = colorResource(id = if (selected) R.color.color_primary else R.color.white),
            style = appTypography().body
        )
    }
}

/**
 * Lists up to twelve interests as wrapping chips and toggles their names in selectedItems, a list
 * that comes from the caller. The bottom start button is enabled only while at least one name is
 * in that list.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun InterestSelectionScreen(
    selectedItems: SnapshotStateList<String>,
    startRizz: () -> Unit
) {
    // derivedStateOf lets the button recompose only when the list flips between empty and
    // non-empty, not on every add or remove. Keying remember on the list rebuilds the derivation
    // if another list instance is passed.
    val enableBtn by remember(selectedItems) { derivedStateOf { selectedItems.isNotEmpty() } }
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(id = R.string.title_ob_2),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = appTypography().headline
            )
            // Only the chip area scrolls. The 120dp top padding leaves room below the headline,
            // and chips wrap into centered rows with 4dp between chips and 16dp between rows.
            FlowRow(
                modifier = Modifier
                    .padding(start = 8.dp, top = 120.dp, end = 8.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top)
            ) {
                // take(12) keeps the first twelve constants in declaration order, or all of them
                // if the enum has fewer. The list holds enum names rather than enum values.
                Interest.values().take(12).forEachIndexed { _, interest ->
                    val isSelected = selectedItems.contains(interest.name)
                    InterestChip(
                        isSelected,
                        interest.icon,
                        interest.title,
                        select = {
                            if (isSelected) {
                                selectedItems.remove(interest.name)
                            } else {
                                selectedItems.add(interest.name)
                            }
                        }
                    )
                }
            }
        }
        // fillMaxHeight(0.145f) sizes the bar to 14.5% of the screen box. On an 800dp-tall box
        // that is 116dp, and after 22dp top and 38dp bottom padding the button inside is 56dp
        // tall.
        Box(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.145f)
                .align(Alignment.BottomCenter)
                .background(colorResource(id = R.color.bg_solid))
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 16.dp, top = 22.dp, end = 16.dp, bottom = 38.dp)
                    .background(gradientBrush(enableBtn), RoundedCornerShape(20.dp))
                    .noRippleClickable(enabled = enableBtn, onClick = startRizz)
            ) {
                Text(
                    text = stringResource(id = R.string.start_rizz),
                    modifier = Modifier.align(Alignment.Center),
                    color = if (enableBtn) Color.White else colorResource(id = R.color.color_black_60),
                    style = appTypography().button
                )
            }
        }
    }
}

/**
 * Owns the onboarding state: the pager position, the current gender (starting at MALE) and the
 * interest names, all remembered across recompositions. A top bar holds back and skip icons plus a
 * page indicator above the pager. Skip logs an analytics event and finishes with whatever gender
 * is current, so skipping without a pick saves MALE.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OnboardingScreen(pref: PreferenceStore, onCloseOb: (Boolean) -> Unit) {
    // Only the page indicator uses this. The pager takes its count from its own lambda, so adding
    // a page means changing both.
    val pageCount = remember { mutableIntStateOf(2) }
    val pagerState = rememberPagerState(pageCount = { 2 })
    val scope = rememberCoroutineScope()
    // Split into a value and a setter so the gender page's action can update it. Recomposition
    // then hands the new value to the skip handler and to the interest action.
    val (gender, setGender) = remember { mutableStateOf(Gender.MALE) }
    val selectedInterests = remember { mutableStateListOf<String>() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .navigationBarsPadding()
    ) {
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(id = R.drawable.bg_ob),
            contentDescription = "bg_ob",
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
        ) {
            // On page 0 both ids are -1 instead of a drawable id. Real icons are passed only from
            // page 1 on.
            val scrollImgId =
                if (pagerState.currentPage > 0) R.drawable.ic_back_arr_white else -1
            val skipImgId =
                if (pagerState.currentPage > 0) R.drawable.ic_skip else -1
            IconButton(
                scrollImgId,
                skipImgId,
                {
                    // animateScrollToPage suspends, so it runs in the composition-bound scope.
                    // From page 1 it targets page 0.
                    scope.launch {
                        pagerState.animateScrollToPage(pagerState.currentPage - 1)
                    }
                },
                {
                    AnalyticsLogger.logEvent(
                        "select_interest_action",
                        mapOf("action" to "skip")
                    )
                    // gender is the value captured at this composition, so it holds the latest
                    // pick or the MALE default.
                    completeOnboarding(pref, gender, scope, onCloseOb)
                },
                modifier = Modifier.padding(start = 16.dp)
            ) {
                HorizontalPagerIndicator(pageCount.intValue, pagerState, Modifier)
            }
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxSize()
            ) { page ->
                if (page == 1) {
                    // Page 1 gets the interest list and an action built from the same preference
                    // store, gender, scope and callback that skip uses.
                    InterestSelectionScreen(selectedInterests, SaveInterestsAction(pref, selectedInterests, gender, scope, onCloseOb))
                } else {
                    // Any other index shows the gender picker, and with two pages that index can
                    // only be 0.
                    GenderSelectionScreen(GenderSelectedAction(pagerState, pref, setGender, scope))
                }
            }
        }
    }
}

/**
 * Ends onboarding in three steps: it posts a TrackingParams event on RxBus, writes the gender's
 * enum name under PREF_USER_DATA, then calls onFinished(true). For example, a FEMALE pick stores
 * "FEMALE". Interests are not written here.
 */
fun completeOnboarding(
    pref: PreferenceStore,
    gender: Gender,
    scope: CoroutineScope,
    onFinished: (Boolean) -> Unit
) {
    RxBus.publish(TrackingParams(StoreType.DS_OB, true, "onboarding", "ON_BOARDING_SCREEN"))
    pref.putString("PREF_USER_DATA", gender.name)
    // onFinished runs inside scope.launch, so it does not run if the scope has already been
    // cancelled, as happens once the owning composition leaves.
    scope.launch {
        onFinished(true)
    }
}
