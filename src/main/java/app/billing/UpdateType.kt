package app.billing

/** How force_update's version range is read: exactly one version, between two, or below one. */
enum class UpdateType { TO, EB, AFTER }
