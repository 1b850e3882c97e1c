package app.calvevo

import com.dalriria.rizzai.baselib.data.model.ElneVio

/**
 * Matches lines that are native-ad placeholders, i.e. whose text starts with `vlNativeAds_`.
 */
internal object NativeAdLineFilter : (ElneVio) -> Boolean {
    /**
     * The prefix test is case-sensitive and matches only at the start.
     */
    override fun invoke(line: ElneVio) = line.line.startsWith("vlNativeAds_")
}
