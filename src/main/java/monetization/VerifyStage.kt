/*
 * Lists purchase verification stages and methods; PurchaseKind and ListingState each hold only
 * DEFAULT.
 */
package monetization

enum class VerifyStage { VERIFY_START, VERIFY_SUCCESS, VERIFY_FAIL, VERIFY_IGNORE, VERIFY_SKIP_RETRY, ERROR, DONE }

enum class VerifyMethod { VERIFY_BY_TOKEN, VERIFY_BY_API }

enum class PurchaseKind { DEFAULT }

enum class ListingState { DEFAULT }
