/*
 * Returns the key's toString text, so keys with equal text match.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

object HighlighterColorSelectionEntryKey : (Any) -> Any {
  override fun invoke(key: Any): Any = key.toString()
}
