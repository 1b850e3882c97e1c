package app.billing.ui

import com.google.gson.annotations.SerializedName

/**
 * Holds backend API base URLs.
 */
data class ApiConfig(
    val stg: String = "https://stg-api.backend.example",
    @SerializedName("pord") val prod: String = "https://api.backend.example"
)
