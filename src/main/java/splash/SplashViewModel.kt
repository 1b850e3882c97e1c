/*
 * Holds a readiness flag for the splash screen as a StateFlow that starts out false.
 */
package splash

import app.ads.AdsManager
import app.ads.NotificationConfig
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

class SplashViewModel(
    private val config: NotificationConfig,
    private val ads: AdsManager
) : BaseViewModel() {

    /**
     * stateIn shares the flow in viewModelScope only while collectors exist, giving false as the
     * value before any emission.
     */
    private val ready = MutableStateFlow(false).asStateFlow()
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            false
        )
}
