/*
 * Holds mutable settings for an update prompt. By default no popup is shown and no update is
 * forced.
 */
package co.solvaza.library.objects

import androidx.annotation.Keep

@Keep
data class ForceUpdateModel(
  var isShowPopup: Boolean = false,
  var isForceUpdate: Boolean = false,
  var isRequire: Boolean = false,
  var type: String = "TO".lowercase(),
  var version: Int = 1,
  var endVersion: Int = 1,
  var url: String = "https://play.google.com"
) {
  
  companion object {
  }
}
