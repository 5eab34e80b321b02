/*
 * Supplies a text function that returns an empty string for any library item.
 */
package quabevio.melvovio.fragments.library.views.common

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

val EmptyItemText : (ILibraryItem) -> String = { _: ILibraryItem -> "" }
