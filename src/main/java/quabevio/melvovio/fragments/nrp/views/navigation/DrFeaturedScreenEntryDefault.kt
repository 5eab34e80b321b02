package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/**
 * Delegates to defaultContentKey, so featured entries use the library's key scheme.
 */
internal object DrFeaturedScreenEntryDefault : (Any) -> Any {
	override fun invoke(key: Any): Any =
		defaultContentKey(key)
}
