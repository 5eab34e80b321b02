package quabevio.melvovio.fragments.nrp.views.navigation

/** Content key for the preferred-translations entry. */
internal object DrPreferredTranslationsEntryKey : (Any) -> Any {
    /**
     * Uses the library's default content key, so this entry gets no custom key.
     */
    override fun invoke(key: Any): Any = key.toString()
}
