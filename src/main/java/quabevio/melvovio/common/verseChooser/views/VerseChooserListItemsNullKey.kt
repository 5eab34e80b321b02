package quabevio.melvovio.common.verseChooser.views

// Default per-item function of the lazy list that always yields null
object VerseChooserListItemsNullKey : (Any) -> Nothing? {
    /**
     * Ignores its argument; as an object, one shared instance serves every list.
     */
    override fun invoke(item: Any): Nothing? = null
}
