/*
 * Draws one library item in the split layout by picking a split template from the item's concrete
 * type, then giving that template a click action and a description lambda that calls
 * getLibraryItemDescription only when the template invokes it.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.split.LibrarySplitBookSet
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.split.LibrarySplitResourceItem
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.split.LibrarySplitStudyBible

/**
 * A BookSet click sends its productId to onDrillIntoBookSetClicked, while Resource2 and StudyBible
 * clicks call onOpenLibraryItem with the item and the constant 2.
 */
@Composable
fun SplitLibraryItemView(
    libraryItem: ILibraryItem,
    onOpenLibraryItem: (ILibraryItem, Int) -> Unit,
    onDrillIntoBookSetClicked: (Long) -> Unit,
    getLibraryItemDescription: (ILibraryItem) -> String
) {
    // As a statement, this when needs no else branch, so an item of any other type draws nothing.
    when (libraryItem) {
        is BookSet -> LibrarySplitBookSet(
            libraryItem,
            { onDrillIntoBookSetClicked(libraryItem.productId) },
            { getLibraryItemDescription(libraryItem) }
        )
        is Resource2 -> LibrarySplitResourceItem(
            libraryItem,
            { onOpenLibraryItem(libraryItem, 2) },
            { getLibraryItemDescription(libraryItem) }
        )
        is StudyBible -> LibrarySplitStudyBible(
            libraryItem,
            { onOpenLibraryItem(libraryItem, 2) },
            { getLibraryItemDescription(libraryItem) }
        )
    }
}
