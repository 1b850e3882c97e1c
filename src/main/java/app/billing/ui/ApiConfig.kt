package app.billing.ui

/**
 * Holds backend API base URLs.
 */
data class ApiConfig(
    val stg: String = "https://stg-api.backend.example",
    val prod: String = "https://api.backend.example"
)
