/*
 * Animates to page index 1 whatever the current page is.
 */
package app.onboarding

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToNextPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(1)
}
