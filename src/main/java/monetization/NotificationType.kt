package monetization

/** What a billing or trial notification is about; NotificationReceiver opens a screen for each. */
enum class NotificationType { CONNECT, PRODUCT, VERIFY, PURCHASE, ADS_FAIL, VERIFY_FAIL, TRIAL }
