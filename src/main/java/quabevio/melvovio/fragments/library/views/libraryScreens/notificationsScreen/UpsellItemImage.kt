/*
 * Shows the list-item image for an upsell by looking up its book set id in the shared library
 * instance, and draws nothing when no document is found.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen

import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.views.common.LibraryImageFromOtDocument

import core.otBook.library.otLibrary

import unnamed.DocumentProduct

@Composable
fun UpsellItemImage(upsellItem: UpsellItemData) {
    val document: DocumentProduct? = otLibrary.getInstance().getDocument(upsellItem.otBookSetId)
    document?.let { doc ->
        LibraryImageFromOtDocument(doc, LibraryImageEnum.LIST_ITEM, false, false)
    }
}
