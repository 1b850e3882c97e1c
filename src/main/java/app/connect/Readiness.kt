package app.connect

import androidx.lifecycle.Observer
import app.ads.LoadState
import app.base.BaseApplication
import kotlinx.coroutines.Job
import monetization.ReadinessState
import monetization.StateTracker
import monetization.StepState

/** LiveData observers that hand each value to the listener they wrap. */
class ConnectionStateObserver(listener: (LoadState) -> Unit) : Observer<LoadState> by Observer(listener)

class ReloadOnPurchaseObserver(listener: (StateTracker) -> Unit) : Observer<StateTracker> by Observer(listener)

class ProcessingFlagObserver(listener: (Boolean) -> Unit) : Observer<Boolean> by Observer(listener)

/** The remote config finished loading (or failed): the app may be ready. */
class ReloadOnProductsLoaded(private val app: BaseApplication, private val initJob: Job) : (LoadState) -> Unit {
    override fun invoke(state: LoadState) = app.publishReadiness(initJob)
}

/** The billing connection, products or purchases changed: the app may be ready. */
class ReloadOnPurchaseLoaded(private val app: BaseApplication, private val initJob: Job) : (StateTracker) -> Unit {
    override fun invoke(state: StateTracker) = app.publishReadiness(initJob)
}

/** The first-setup wait is over: a screen still waiting goes on without waiting for the data. */
class MarkReloadedLambda(private val app: BaseApplication) : (Boolean) -> Unit {
    override fun invoke(waitOver: Boolean) {
        if (waitOver && app.mediatorState.value?.ready != true) {
            app.mediatorState.value = ReadinessState().apply { loading = true }
        }
    }
}

/**
 * Ready once the remote config has an outcome and the purchases are loaded (or failed to load);
 * the first-setup wait is then no longer needed.
 */
private fun BaseApplication.publishReadiness(initJob: Job) {
    val config = connectionState.value
    val billing = getBillingViewModel().stateLiveData.value ?: return
    val configDone = config == LoadState.LOAD_SUCCESS || config == LoadState.LOAD_DEFAULT || config == LoadState.LOAD_FAIL
    val purchasesDone = billing.purchasesState == StepState.LOAD_PURCHASE_SUCCESS ||
        billing.purchasesState == StepState.LOAD_PURCHASE_FAIL || billing.connectionState == StepState.CONNECT_FAIL
    if (configDone && purchasesDone && mediatorState.value?.ready != true) {
        initJob.cancel()
        mediatorState.value = ReadinessState().apply { ready = true; tracker = billing }
    }
}
