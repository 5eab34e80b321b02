package quabevio.melvovio.fragments.nrp.views.navigation

// Fallback for keys that no entry handles.
internal object DailyReadingNavigationEntryProviderDefault : (Any) -> Nothing {
	/**
	 * error() throws IllegalStateException naming the key; this never returns.
	 */
	override fun invoke(key: Any): Nothing =
		error("Unknown screen $key")
}
