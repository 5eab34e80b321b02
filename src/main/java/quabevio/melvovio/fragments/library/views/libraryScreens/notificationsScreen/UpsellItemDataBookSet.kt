package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen

import core.otBook.library.otLibrary
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import unnamed.ProductComponentList

/** The upsell's book set as the library holds it; null when the library has no such set. */
internal val UpsellItemData.otBookSet: ProductComponentList?
    get() = otLibrary.getInstance().getCollection(otBookSetId)
