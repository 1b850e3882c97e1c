package app.rizz.util

/** Which paywall the DS screen shows: on a limit or premium tap, at launch, or after onboarding. */
enum class StoreType { DS, DS_AL, DS_OB }
