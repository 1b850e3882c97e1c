/*
 * Provides Compose helpers for a rating flow: one stores the screen width in dp in a shared
 * holder, one shows a looping loading animation that blocks taps, and PopupRating runs a two-step
 * dialog. PopupRating copies its visible parameter into local state to show a rating sheet. Its
 * callbacks close that sheet and then open a thanks bottom sheet, either after a review request
 * for five stars or, for lower ratings, after saving a local flag and sending feedback to
 * Firestore. The thanks sheet closes by hiding the sheet state first and only then clearing its
 * flag.
 */
package app.ui.main

import android.content.Context
import android.util.DisplayMetrics
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.firebase.firestore.FirebaseFirestore
import com.dalriria.rizzai.R
import app.util.DeviceMetrics
import java.util.Date
import kotlinx.coroutines.launch
import app.rating.RatingSheet
import app.rating.ThanksSheet
import app.billing.ui.StoreUtils
import app.ui.modifier.noRippleClickable

/**
 * Divides the pixel width by the current density to get dp; for example, 1080 px at density 2.75
 * gives about 392.7 dp. Writing it to DeviceMetrics happens as a side effect of each composition.
 */
@Composable
fun measureScreenWidth() {
    val context: Context = LocalContext.current
    val screenWidth = context.resources.displayMetrics.widthPixels

    // Screen width in dp
    DeviceMetrics.screenWidth = (screenWidth / LocalDensity.current.density).dp

    val screenHeight = context.resources.displayMetrics.heightPixels
    val heightAdjustment = screenHeight / LocalDensity.current.density
    val displayMetrics: DisplayMetrics = context.resources.displayMetrics
}

@Composable
fun showLoadingAnimation() {
    // Delegated state, so the box recomposes once the raw resource has loaded.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loading_heart_beat))

    Box(
        modifier = Modifier
            .fillMaxSize()
            // Consumes clicks so the content underneath cannot be tapped
            .noRippleClickable { },
        contentAlignment = Alignment.Center
    ) {
        // With Int.MAX_VALUE iterations the animation loops for as long as it is shown, and it is
        // drawn 80 dp above centre.
        LottieAnimation(
            composition = composition,
            modifier = Modifier.offset(y = (-80).dp),
            iterations = Int.MAX_VALUE,
            contentScale = ContentScale.Crop,
            alignment = Alignment.Center
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PopupRating(visible: Boolean) {
    // A local copy of visible lets the sheet close itself without the caller having to change
    // visible.
    var showRatingSheet by remember { mutableStateOf(false) }
    val context = LocalContext.current

    val scope = rememberCoroutineScope()
    // Destructured so that setShowSheet can be passed into the rating callbacks and the review
    // callback.
    val (showSheet, setShowSheet) = remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Hides the sheet first, then marks it as closed.
    val dismissBottomSheet = { scope.launch { sheetState.hide(); setShowSheet(false) }; Unit }

    // Runs only when visible changes, so passing true again after the sheet closed itself will not
    // reopen it.
    LaunchedEffect(visible) {
        showRatingSheet = visible
    }

    // For lower ratings, toInt truncates the rating (3.7 is stored as 3). The Firestore add is not
    // awaited, so the thanks sheet opens whatever the write result.
    if (showRatingSheet) {
        RatingSheet(
            onDismiss = { showRatingSheet = false },
            onDismiss5Stars = {
                showRatingSheet = false
                StoreUtils.requestReview(context) { setShowSheet(true) }
            },
            onDismissBelow = { rating, text ->
                val editor = context.getSharedPreferences("game_emulator_pref", Context.MODE_PRIVATE).edit()
                editor.putBoolean("PREF_IS_RATED", true)
                editor.apply()
                val feedbackData = LinkedHashMap<String, Any>()
                feedbackData["rating_star"] = rating.toInt()
                feedbackData["date_created"] = Date().toLocaleString()
                feedbackData["feedback"] = text
                FirebaseFirestore.getInstance().collection("user_feedback").add(feedbackData)
                showRatingSheet = false
                setShowSheet(true)
            }
        )
    }

    // An empty drag handle and zero insets leave ThanksSheet the whole sheet area. Swipe and
    // outside-tap dismissals also go through dismissBottomSheet.
    if (showSheet) {
        ModalBottomSheet(
            onDismissRequest = dismissBottomSheet,
            sheetState = sheetState,
            containerColor = colorResource(R.color.color_black_90),
            dragHandle = {},
            contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
            content = {
                ThanksSheet(dismissBottomSheet = dismissBottomSheet)
            }
        )
    }
}
