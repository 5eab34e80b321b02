package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/**
 * Delegates to the navigation library's default content key for this entry.
 */
object HighlighterColorSelectionEntryKey : (Any) -> Any {
  override fun invoke(key: Any): Any = defaultContentKey(key)
}
