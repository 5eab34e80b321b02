package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/**
 * Gives this entry the navigation library's default content key.
 */
object NoteEditorChangeFontSizeEntryKey : (Any) -> Any {
  override fun invoke(key: Any): Any = defaultContentKey(key)
}
