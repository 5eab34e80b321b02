/*
 * Key lambda that ignores its argument and always returns null.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

private val BookSetGridDefaultKey: (Any) -> Nothing? =
    { _ -> null }
