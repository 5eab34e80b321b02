/*
 * Sealed, serializable Navigation 3 keys for a resource guide flow, where the data objects carry
 * no arguments and the data classes carry screen arguments.
 */
package quabevio.melvovio.fragments.study.views.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
sealed interface ResourceGuideNavKey : NavKey {
  @Serializable data object LookupScreen : ResourceGuideNavKey

  /**
   * navKeyId defaults to the creation time in milliseconds, so keys built with equal arguments at
   * different milliseconds compare unequal as separate back-stack entries.
   */
  @Serializable
  data class RelatedContentScreen(
    val checkPassedQuery: Boolean = false,
    val topic: String? = null,
    val navKeyId: Long = System.currentTimeMillis(),
  ) : ResourceGuideNavKey

  @Serializable data object RelatedContentImageScreen : ResourceGuideNavKey

  @Serializable
  data class ChooseWordToLookup(
    val wordsToChoose: List<String>,
    val navKeyId: Long = System.currentTimeMillis(),
  ) : ResourceGuideNavKey
}
