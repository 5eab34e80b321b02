/*
 * Turns a per-item key lambda into an index-based one that reads listItems[index].
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

private fun BookSetGridKeyFunction(
    key: (item: Any?) -> Any,
    listItems: List<Any?>,
): (Int) -> Any = { index ->
    key.invoke(listItems[index])
}
