package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/**
 * Default content key for this entry, wrapped as a reusable object.
 */
object TagCreationOrEditEntryKey : (Any) -> Any {
  override fun invoke(key: Any): Any = defaultContentKey(key)
}
