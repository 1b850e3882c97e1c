package app.backnav

import java.util.concurrent.CopyOnWriteArrayList

/**
 * CopyOnWriteArrayList lets handles be iterated while others are added or removed.
 */
abstract class OnBackPressedCallbackBase(
    enabled: Boolean,
) {
    val backCallbacks = CopyOnWriteArrayList<BackCallbackHandle>()
    var enabled: Boolean = enabled
    var enabledChangedCallback: (() -> Unit)? = null

    abstract fun handleOnBackPressed()
}
