/*
 * Three screen modes the view model switches between: empty, selecting, normal.
 */
package app.history

sealed class HistoryState {
    data object EmptyHistoryState : HistoryState()

    data object SelectState : HistoryState()

    data object NormalState : HistoryState()
}
