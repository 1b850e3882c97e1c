/*
 * Runs one pass of checks over network, remote config and billing state. Each pass either starts
 * reloads and throws, or emits true once everything is loaded or its retry budgets are spent. The
 * exception type shows which stage failed: PurchaseIoException for no network, BillingIoException
 * after starting a config reload, StoreIoException while premium is being rechecked, and
 * IOException otherwise. Five shared counters cap each kind of retry at 2, and they are reset only
 * when the network is down.
 */
package app.connect

import android.util.Log
import app.ads.BillingManager
import app.ads.LoadState
import app.base.BaseApplication
import monetization.BillingIoException
import monetization.PurchaseIoException
import monetization.StepState
import monetization.StoreIoException
import com.dalriria.rizzai.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.io.IOException

suspend fun reloadDataRound(model: BaseApplication, flowCollector: FlowCollector<Boolean>){
    Log.d("BaseApplication", "flowReloadData")
    // Read once at the start. Every later check uses this value, so queries started in this round
    // are seen only in a later round.
    val stateTracker = model.getBillingViewModel().stateLiveData.value
    val connectionState = model.connectionState.value
    val isNetworkAvailable = isNetworkAvailable(model)

    // Losing the network resets every retry budget, so the next connected round gets two tries of
    // each again. The setValue call means this must run on the main thread.
    if (!isNetworkAvailable) {
        reloadingLiveData.value = true
        reloadCount = 0
        purchaseRetryCount = 0
        billingRebuildCount = 0
        productReloadCount = 0
        configReloadCount = 0
        throw PurchaseIoException(null)
    }

    if (connectionState == LoadState.START || connectionState == LoadState.LOAD_FAIL || connectionState == LoadState.LOAD_DEFAULT) {
        // The throw below happens without waiting for onComplete, which runs later and may rebuild
        // or refresh billing.
        model.initRemoteConfig(
            onComplete = { initSuccess ->
                if (initSuccess) {
                    if (reloadingLiveData.value == true) {
                        if ((model.getAdPermissionGate()
                                ?.canRequestAds() == true)
                        ) {
                            model.getAdPermissionGate()?.notifyChanged()
                        } else {
                            // postValue hands the update to the main thread, unlike the setValue
                            // calls elsewhere in this function.
                            reloadingLiveData.postValue(false)
                        }
                    }

                    CoroutineScope(Dispatchers.Main).launch {
                        // A stopped or failed billing connection is torn down and rebuilt on the
                        // main thread, while a working one is only refreshed. This path does not
                        // check billingRebuildCount.
                        if (stateTracker?.connectionState == StepState.STOP || stateTracker?.connectionState == StepState.CONNECT_FAIL) {
                            model.getBillingViewModel().onDestroy()
                            model.getBillingViewModel().apply {
                                model.loadProducts()
                                model.connectBilling()
                                onCreate("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlOam1bGYO+Ep/tnqb7GWZBj7oCWdWkuhRcZ/T6CWFHl3f3Nd9NN0Amvjc1kEfoDnXlpNYt7qBhtHVUNmI5lfzEEEULjYWhaaNoyzXaKorcTiKqfoH/Y+titqutTDpmgVBX+QSQVRah7mFkaP9TQY6dTMD2pakpVw3IseqS4PgWq0z/AGhMofIyNx+wforxHFebeTLtgp7GDz1+7DUtOeVkqIQEMQkyI1FgNw57UFgTJEkcTmQ65icxH+qSJZZ/Q3poX9uzJswp8m4XkiACtm62PO52ruJcQjS6ydxXcchDA8WU34weYFnIPYeUSyA+Qw+87F7je6WdbAiakIOglqJQIDAQAB", R.raw.uni_adjust)
                                // billingRebuildCount counts billing rebuilds. The LOAD_SUCCESS
                                // branch stops rebuilding once it reaches 2.
                                billingRebuildCount += 1
                            }
                        } else {
                            model.getBillingViewModel().refreshBillingData()
                        }
                    }
                }
            },
            showStopUi = false
        )
        // configReloadCount only grows here. Once it reaches 2, other non-success states stop
        // throwing at the later check.
        configReloadCount += 1
        throw BillingIoException(null)
    }

    if (connectionState == LoadState.LOAD_SUCCESS) {
            if (reloadingLiveData.value == true) {
                if ((model.getAdPermissionGate()?.canRequestAds() == true)) {
                    model.getAdPermissionGate()?.notifyChanged()
                }else{
                    reloadingLiveData.value = false
                }
            }

        // The rebuild runs destroy, load products, connect, then onCreate with a fixed string and
        // a raw resource. Throwing right after leaves the rebuilt state to be checked in the next
        // round.
        if ((stateTracker?.connectionState == StepState.STOP || stateTracker?.connectionState == StepState.CONNECT_FAIL) && billingRebuildCount < 2) {
                model.getBillingViewModel().onDestroy()
                model.getBillingViewModel().apply {
                    model.loadProducts()
                    model.connectBilling()
                    onCreate("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlOam1bGYO+Ep/tnqb7GWZBj7oCWdWkuhRcZ/T6CWFHl3f3Nd9NN0Amvjc1kEfoDnXlpNYt7qBhtHVUNmI5lfzEEEULjYWhaaNoyzXaKorcTiKqfoH/Y+titqutTDpmgVBX+QSQVRah7mFkaP9TQY6dTMD2pakpVw3IseqS4PgWq0z/AGhMofIyNx+wforxHFebeTLtgp7GDz1+7DUtOeVkqIQEMQkyI1FgNw57UFgTJEkcTmQ65icxH+qSJZZ/Q3poX9uzJswp8m4XkiACtm62PO52ruJcQjS6ydxXcchDA8WU34weYFnIPYeUSyA+Qw+87F7je6WdbAiakIOglqJQIDAQAB", R.raw.uni_adjust)
                    billingRebuildCount += 1
                    throw IOException()
                }
        }
        // Products are queried again when loading failed or no sku details are present, at most
        // twice over all rounds. This only starts the query; the later product checks decide
        // whether to throw.
        if ((stateTracker?.productsState == StepState.LOAD_PRODUCT_FAIL || model.getBillingViewModel().skuDetailsLiveData.value == null || model.getBillingViewModel()
                .skuDetailsLiveData.value?.isEmpty() == true) && productReloadCount < 2
        ) {
            model.getBillingViewModel().queryAllSkuDetails()
            productReloadCount += 1
        }
        if (stateTracker?.purchasesState == StepState.LOAD_PURCHASE_FAIL && purchaseRetryCount < 2) {
            model.getBillingViewModel().queryPurchases()
            purchaseRetryCount += 1
        }
        // With purchases loaded but premium inactive, purchases are queried again up to twice.
        // Example: a round with reloadCount 0 raises it to 1, and the check below throws
        // StoreIoException. The next round raises it to 2, and that check passes.
        if (stateTracker?.purchasesState == StepState.LOAD_PURCHASE_SUCCESS && reloadCount < 2 && !model.getBillingViewModel().premiumActive) {
            println("BaseApplication $reloadCount")
            model.getBillingViewModel().queryPurchases()
            reloadCount += 1
        }
    }

    // For non-success states other than the ones above, this throws until configReloadCount
    // reaches 2, then falls through.
    if (connectionState != LoadState.LOAD_SUCCESS) {
        if (configReloadCount < 2) {
            throw IOException()
        }
    }
    // Missing products keep throwing until both billingRebuildCount and productReloadCount reach 2.
    if ((model.getBillingViewModel().productIds.isEmpty() || model.getBillingViewModel().skuDetailsLiveData.value == null || model.getBillingViewModel().skuDetailsLiveData.value.isNullOrEmpty())) {
            if (billingRebuildCount < 2 || productReloadCount < 2) {
                throw IOException()
            }
    }

    if(reloadCount < 2 && !model.getBillingViewModel().premiumActive){
        throw StoreIoException(null)
    }

    // Unloaded purchases block only while both budgets remain. For example, with
    // purchaseRetryCount at 2 and billingRebuildCount at 0, this falls through.
    if (stateTracker?.purchasesState != StepState.LOAD_PURCHASE_SUCCESS) {
            if (billingRebuildCount < 2 && purchaseRetryCount < 2){
                throw IOException()
            }
    }

    // Follows the same rule for products, with productReloadCount in place of purchaseRetryCount.
    if (stateTracker?.productsState != StepState.LOAD_PRODUCT_SUCCESS) {
            if (billingRebuildCount < 2 && productReloadCount < 2){
                throw IOException()
            }
    }
    // Reached only when no check above threw.
    flowCollector.emit(true)
}
