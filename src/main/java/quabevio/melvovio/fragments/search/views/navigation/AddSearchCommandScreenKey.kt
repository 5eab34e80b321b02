package quabevio.melvovio.fragments.search.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/**
 * Content-key function for this screen; gives the same result as defaultContentKey on the key.
 */
object AddSearchCommandScreenKey : (key: Any) -> Any {
   override fun invoke(key: Any): Any {
      return defaultContentKey(key)
   }
}
