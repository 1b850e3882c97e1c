package app.base

import androidx.lifecycle.Observer
import app.update.UpdateDialogState
import monetization.StateTracker
import monetization.VerifyState

/** LiveData observers that hand each value to the listener they wrap. */
class StateObserver(listener: (StateTracker) -> Unit) : Observer<StateTracker> by Observer(listener)

class VerifyObserver(listener: (VerifyState) -> Unit) : Observer<VerifyState> by Observer(listener)

class ForceUpdateObserver(listener: (UpdateDialogState) -> Unit) : Observer<UpdateDialogState?> by Observer({ it?.let(listener) })
