package app.appcheck.model

/** What a fallback token says when App Check fails: the app's certificate digest and its life. */
class FallbackTokenData {
    var sha1: String = ""
    var createdAt: Long = 0L
    var expiredAt: Long = 0L
}
