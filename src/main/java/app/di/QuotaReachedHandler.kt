package app.di

/** Told when a free-use quota of the given type runs out; answers whether ads are active. */
fun interface QuotaReachedHandler {
    fun onQuotaReached(type: String): Boolean
}
