/*
 * Handles a tap on an upsell notification row. It reads three upsell sets from the passed data,
 * logs two analytics events, tells the view model the book set's notification was handled, then
 * navigates to that book set opened on its upgrades tab. The book set id always comes from the
 * upsellItem captured at construction, while the sets come from the invoke argument. The sets are
 * read into locals before the view model call.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen

import androidx.navigation.NavHostController

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenRoutes
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes

import core.otFoundation.analytics.AnalyticsParam

import java.util.OptionalInt

class UpsellItemClickHandler(
    private val upsellItem: UpsellItemData,
    private val libraryViewModel: LibraryViewModel,
    private val libraryNavController: NavHostController,
) : (UpsellItemData) -> Unit {
    override fun invoke(upsellItemData: UpsellItemData) {
        val allUpsells = upsellItemData.allUpsells.value
        val upgradesUpsellsSeen = upsellItemData.upgradeTabUpsellsSeen.value
        val updatesUpsellsSeen = upsellItemData.notificationItemBadgeUpsellsSeen.value

        // The badge was visible if any upsell has not yet been seen on the upgrades tab. For
        // example, all {A, B} minus seen {A} leaves {B}, so the value is true.
        val upgradeTabBadgePreviouslyVisible = (allUpsells - upgradesUpsellsSeen).isNotEmpty()
        val upgradeTabWillBeRemoved =
            (allUpsells - updatesUpsellsSeen).isEmpty()

        AnalyticsDelegate.logEvent(
            eventContext = "library",
            eventName = "open_bookset_view",
            *arrayOf(
                AnalyticsParam("product_id", upsellItem.otBookSetId),
                AnalyticsParam("source_view", "library_notifications"),
                AnalyticsParam("was_bookset_cell_badged", upgradeTabBadgePreviouslyVisible),
            )
        )

        AnalyticsDelegate.logEvent(
            eventContext = "library",
            eventName = "viewed_bookset_upgrades",
            *arrayOf(
                AnalyticsParam("bookset_product_id", upsellItem.otBookSetId),
                AnalyticsParam("manual_selection", false),
            ),
        )

        libraryViewModel.onUpsellNotificationItemClickedOrDeleted(upsellItem.otBookSetId)

        // withArgs takes the book set id and the upgrades tab index wrapped in OptionalInt, which
        // opens the book set screen on that tab.
        libraryNavController.navigate(
            LibraryScreenRoutes.BookSetScreen.withArgs(
                upsellItem.otBookSetId,
                OptionalInt.of(BookSetMainScreenRoutes.UpgradesScreen.tabIndex)
            )
        )
    }
}
