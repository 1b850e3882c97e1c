package app.ads

import callbacks.ValueConsumer
import java.util.Locale

class ListMatchConsumer<T>(
    private val keywords: List<String>,
    private val handler: AdsManager,
    private val callback: (Boolean) -> Unit
) : ValueConsumer {
    /**
     * A null or non-String item throws at this cast.
     */
    override fun accept(item: Any?) {
        val country = item as String
        // Keywords match only the all-lowercase or all-uppercase country.
        if (keywords.contains(country.lowercase(Locale.ROOT)) || keywords.contains(country.uppercase(Locale.ROOT))) {
            handler.testMode = true
            handler.initPrivate(callback)
        }
    }
}
