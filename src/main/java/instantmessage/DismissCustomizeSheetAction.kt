package instantmessage

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import z0.a3_2

/**
 * Implements the suspend function type so it can be passed where a suspend (CoroutineScope) ->
 * Unit handler is expected.
 */
class DismissCustomizeSheetAction(
    private val controller: a3_2,
    private val bottomSheetVisible: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.b()
        bottomSheetVisible.value = false
    }
}
