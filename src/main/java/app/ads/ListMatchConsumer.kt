package app.ads

import io.reactivex.rxjava3.functions.Consumer
import java.util.Locale

class ListMatchConsumer<T>(
    private val keywords: List<String>,
    private val handler: AdsManager,
    private val callback: ((Boolean) -> Unit)?
) : Consumer<Any> {
    /**
     * A null or non-String item throws at this cast.
     */
    override fun accept(item: Any) {
        val country = item as String
        // Keywords match only the all-lowercase or all-uppercase country.
        if (keywords.contains(country.lowercase(Locale.ROOT)) || keywords.contains(country.uppercase(Locale.ROOT))) {
            handler.testMode = true
            handler.initPrivate(callback)
        }
    }
}
