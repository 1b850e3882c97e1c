package app.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * What the app's view models share: a request's loading and error state, and a handler that turns
 * a failure in their coroutines into the error state.
 */
abstract class BaseViewModel : ViewModel() {
    val isLoading = MutableStateFlow(false)
    val isError = MutableStateFlow(false)

    val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
        showError()
    }

    fun showLoading() {
        isError.value = false
        isLoading.value = true
    }

    fun hideLoading() {
        isLoading.value = false
    }

    fun showError() {
        isLoading.value = false
        isError.value = true
    }
}
