package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/**
 * Reuses the default content key so it can be passed as a function.
 */
object PurchaseEnhancedNotesEntryKey : (Any) -> Any {
  override fun invoke(key: Any): Any = defaultContentKey(key)
}
