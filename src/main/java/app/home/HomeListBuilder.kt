/*
 * Fills a lazy list for the home screen when invoked with its `LazyListScope`. It adds a sticky
 * premium header followed by two items: the screenshot upload section and the instant messages
 * section. The navigator, billing manager, header-visibility state and context passed in are
 * forwarded to those section composables.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.State
import app.ads.BillingManager
import app.navigation.AppNavigator
import androidx.compose.foundation.lazy.LazyListScope

class HomeListBuilder(
    private val navigator: AppNavigator,
    private val billingManager: BillingManager,
    private val showHeader: State<Boolean>,
    private val context: Context,
) : (LazyListScope) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(scope: LazyListScope) {
        scope.run {
            // The sticky header stays pinned while the items below scroll. Because
            // `showHeader.value` is read inside its content, the header recomposes when that state
            // changes.
            stickyHeader("home_header") {
                premiumSection(
                    navigator,
                    showHeader.value,
                    billingManager,
                )
            }

            // Fixed string keys keep each item's identity stable across recompositions.
            item(key = "home_get_lines_replies") {
                uploadScreenshotSection(
                    navigator,
                    context,
                )
            }

            item(key = "home_instant") {
                showInstantMessages(navigator)
            }
        }
    }
}
