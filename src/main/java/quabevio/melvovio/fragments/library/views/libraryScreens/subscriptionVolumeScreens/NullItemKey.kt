package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

// Default item function that yields no value for any item
internal object NullItemKey : (Any?) -> Nothing? {

    /**
     * Its Nothing? return type lets it stand in for any nullable key function.
     */
    override fun invoke(p1: Any?): Nothing? = null

}
