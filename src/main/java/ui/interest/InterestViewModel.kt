package ui.interest

import androidx.lifecycle.ViewModel

/** The interest screen's view model; the choices themselves live in the preferences. */
class InterestViewModel : ViewModel()
