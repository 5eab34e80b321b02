package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

class ItemContentTypeFunction(
    private val items: List<Any>
) : (Int) -> Any? {
        override fun invoke(index: Int): Any? {
            // No content type is used; the item is still looked up by index.
            items[index]
            // Null gives every row the same shared content type.
            return null
        }
}
