/*
 * Animates the pager to the page at index 0.
 */
package app.onboarding

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToFirstPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(0)
}
