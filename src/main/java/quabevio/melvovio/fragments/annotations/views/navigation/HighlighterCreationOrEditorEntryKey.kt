package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/**
 * Named function object that reuses the library's default content key.
 */
object HighlighterCreationOrEditorEntryKey : (Any) -> Any {
  override fun invoke(key: Any): Any = defaultContentKey(key)
}
