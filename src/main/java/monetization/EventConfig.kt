package monetization

/** The tracking parameters saved while a purchase flow is open, restored when Play answers. */
class EventConfig(
    val trackingExtraInfo: Map<String, String>?,
    val userId: String?,
    val trackingId: String?,
    val dsCondition: String?,
)
