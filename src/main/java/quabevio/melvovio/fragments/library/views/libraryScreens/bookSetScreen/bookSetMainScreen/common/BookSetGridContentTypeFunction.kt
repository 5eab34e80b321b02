/*
 * Adapts a per-item content-type lambda into an index-based one by first looking up
 * listItems[index].
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

private fun BookSetGridContentTypeFunction(
    contentType: (item: Any?) -> Any?,
    listItems: List<Any?>,
): (Int) -> Any? =
    { index ->
        contentType.invoke(listItems[index])
    }
