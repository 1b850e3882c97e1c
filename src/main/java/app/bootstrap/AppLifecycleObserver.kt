package app.bootstrap

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dalriria.rizzai.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Each time the app comes to the foreground, the app-open ad may show. */
class AppLifecycleObserver(private val app: App) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        CoroutineScope(Dispatchers.Main).launch { showOpenAd(app) }
    }
}
