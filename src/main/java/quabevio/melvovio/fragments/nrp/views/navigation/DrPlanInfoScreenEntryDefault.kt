/*
 * Maps any key to its toString() text, returned typed as Any.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

internal object DrPlanInfoScreenEntryDefault : (Any) -> Any {
	override fun invoke(key: Any): Any =
		key.toString()
}
