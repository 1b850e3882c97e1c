package app.ui.main

import kotlinx.coroutines.delay

suspend fun MainViewModel.popupRatingCount() {
    // The counter is incremented before it is read, so the first call sees 1.
    repository.putInt(repository.getInt("PREF_CLICK_COUNT").plus(1), "PREF_CLICK_COUNT")
    val clickCount = repository.getInt("PREF_CLICK_COUNT")
    // Ask for a rating only on the 3rd, 5th and 7th click, and only if not rated yet
    if (clickCount != 3 && clickCount != 5 && clickCount != 7) return
    if (repository.getBoolean("PREF_IS_RATED", false)) return

    // The prompt appears a second later; cancelling the coroutine during this wait skips it.
    delay(1000)
    mutableUiState.value = true
}
