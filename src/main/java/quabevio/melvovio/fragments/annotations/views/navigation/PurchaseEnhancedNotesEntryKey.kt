/*
 * Maps any key to its toString text, so equal-text keys compare equal.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

object PurchaseEnhancedNotesEntryKey : (Any) -> Any {
  override fun invoke(key: Any): Any = key.toString()
}
