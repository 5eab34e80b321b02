package quabevio.melvovio.common.verseChooser.views

// Default per-item function of the lazy list that always yields null
object VerseChooserListHeaderNullKey : (Any) -> Nothing? {
    /**
     * Ignores its argument; as an object, one shared instance serves every header.
     */
    override fun invoke(item: Any): Nothing? = null
}
