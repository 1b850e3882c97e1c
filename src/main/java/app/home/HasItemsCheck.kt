package app.home

import androidx.compose.foundation.lazy.LazyListState

class HasItemsCheck(
    private val listState: LazyListState,
) : () -> Boolean {
    /**
     * True only when the first visible item index is above zero; zero gives false.
     */
    override fun invoke(): Boolean = listState.firstVisibleItemIndex > 0
}
