/*
 * On dismiss, tells the view model that the captured book set's upsell notification was clicked or
 * deleted. The invoke argument itself is not read.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen

import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

class UpsellItemDismissHandler(
    private val libraryViewModel: LibraryViewModel,
    private val upsellItem: UpsellItemData
) : (UpsellItemData) -> Unit {
    override fun invoke(it: UpsellItemData) {
        libraryViewModel.onUpsellNotificationItemClickedOrDeleted(upsellItem.otBookSetId)
    }
}
