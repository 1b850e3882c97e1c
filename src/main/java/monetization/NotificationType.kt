package monetization

/** NotificationReceiver dispatches on the declaration position, so the order is part of the contract. */
enum class NotificationType { CONNECT, PRODUCT, VERIFY, PURCHASE, ADS_FAIL, VERIFY_FAIL, TRIAL }
