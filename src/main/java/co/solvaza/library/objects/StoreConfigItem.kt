package co.solvaza.library.objects

import androidx.annotation.Keep
import app.connect.createGson
import app.connect.logException
import com.google.gson.reflect.TypeToken

/** One store of the store config: which product ids it lists, and whether it is a direct store. */
@Keep
data class StoreConfigItem(
  val name: String,
  val trackingName: String,
  val items: List<String>,
  val type: String,
  val enabled: Boolean,
  val promoted: String? = null,
) {
  companion object {
    const val TYPE_DIRECT_STORE = "direct"
    const val TYPE_STORE = "store"

    /** Malformed JSON is logged and gives an empty list. */
    fun parseList(json: String): List<StoreConfigItem> {
      try {
        val itemType = object : TypeToken<List<StoreConfigItem>>() {}.type
        return createGson().fromJson(json, itemType)
      } catch (ex: Exception) {
        logException(ex)
        return emptyList()
      }
    }
  }
}
