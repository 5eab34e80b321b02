/*
 * Converts any key to its toString() text; keys that print alike map to one value.
 */
package quabevio.melvovio.fragments.search.views.navigation

object ChooseWordToSearchKey : (Any) -> Any {
   override fun invoke(key: Any): Any {
      return key.toString()
   }
}
