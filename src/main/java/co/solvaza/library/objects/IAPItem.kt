/*
 * Describes one in-app purchase item read from a JSON list, with helpers that detect lifetime
 * products and put a price into the display format.
 */
package co.solvaza.library.objects

import androidx.annotation.Keep
import app.connect.createGson
import app.connect.logException
import com.google.gson.reflect.TypeToken

@Keep
data class IAPItem(
  val item: String,
  val title: String,
  val format: String,
  val isPromoted: Boolean,
  val type: String?,
  private var isLifetime: Boolean? = false,
  var promotedStoreConfig: Boolean? = null,
) {
  
  /**
   * True if the flag is true or the item id contains "lifetime" in any letter case. A null flag
   * counts as false.
   */
  fun isLifetime(): Boolean {
    return this.isLifetime == true
        || item.lowercase().contains("lifetime")
        || false
  }
  
  /**
   * Replaces every "%@", so "%@/month" with "$1" gives "$1/month".
   */
  fun parseFormat(price: String): String {
    return this.format.replace("%@", price)
  }
  
  companion object {
    fun parseList(json: String): List<IAPItem> {
      try {
        val itemType = object : com.google.gson.reflect.TypeToken<List<IAPItem>>() {}.type
        return createGson().fromJson(json, itemType)
      } catch (ex: Exception) {
        // Malformed JSON is logged and gives an empty list.
        logException(ex)
        return emptyList()
      }
    }
  }
}
