/*
 * Declares the serializable nav key that carries copy-or-share verse parameters to the copy
 * screen.
 */
package quabevio.melvovio.fragments.copy.views.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

sealed interface CopyScreenNavKey : NavKey {
  /**
   * The timestamp default for navKeyId makes keys with otherwise identical arguments unequal.
   */
  @Serializable
  data class CopyVerseScreen(
    val isSharingVerse: Boolean = false,
    val productId: Long = -1,
    val startVerseLocation: String = "",
    val endVerseLocation: String = "",
    val navKeyId: Long = System.currentTimeMillis()
  )
    : CopyScreenNavKey
}
