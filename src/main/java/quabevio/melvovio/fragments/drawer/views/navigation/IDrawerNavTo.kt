/*
 * Defines the drawer's navigation contract. Phone and tablet subclasses supply the screen-specific
 * destinations, while the concrete methods here launch the same way on both. Annotation and
 * history navigation look up a document through the otLibrary singleton and open it in the main
 * reader via BibleWebViewRepo. They post CloseDrawerEvent only after a document has actually
 * opened. The held Activity is the context for every launcher call, and store and subscription
 * launches pass source tags naming the drawer as the origin.
 */
package quabevio.melvovio.fragments.drawer.views.navigation

import android.app.Activity
import android.os.Bundle
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.LoginOTContainerFragment
import quabevio.melvovio.fragments.accountStatus.AccountStatusLauncher
import quabevio.melvovio.fragments.drawer.CloseDrawerEvent
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum
import quabevio.melvovio.fragments.drawer.models.DrawerSubItem
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.fragments.util.FragmentTargetContainers
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation
import unnamed.AnnotationRecord
import unnamed.BookLocation
import unnamed.DocumentProduct
import unnamed.HistoryEvent
import unnamed.Message2

/**
 * The activity stays private here, so subclasses keep their own reference to the same instance.
 */
abstract class IDrawerNavTo(private val activity: Activity) {

    abstract fun navToNotes()
    abstract fun navToSavePassages()
    abstract fun navToHighlights()
    abstract fun navToRibbons()
    abstract fun navToTags()
    abstract fun navToSyncLog()
    abstract fun navToHelp()
    abstract fun navToHistory()
    /**
     * Overrides inherit the null default, so callers can call navToMessages() with no argument;
     * the subclasses treat null as the message list.
     */
    abstract fun navToMessages(message: Message2? = null)
    abstract fun rateUsDialog()
    abstract fun navToVOTD()
    /**
     * type is used only for category sub items, where it picks the annotation type of the overview
     * screen.
     */
    abstract fun navToSubItem(subItem: DrawerSubItem, type: DrawerItemsEnum)

    /**
     * Navigates the user to the Account Status screen
     */
    fun navToAccountStatus() {
        AccountStatusLauncher.launchAccountStatus(activity)
    }

    /**
     * Navigates the user to an annotation in the main reader web view.
     */
    fun navToAnnotationItem(otAnnotation: AnnotationRecord) {
        val productId = otAnnotation.GetProductId()
        val verseLocation: otVerseLocation? = otAnnotation.startVerseLocation
        // If the annotation's product is missing, fall back to the default document, but only when
        // a start verse location exists; with neither, nothing opens.
        var targetDocument = otLibrary.getInstance().getDocument(productId)
        if (targetDocument == null && verseLocation != null) {
            targetDocument = otLibrary.getInstance().defaultDocument
        }

        // A document that is not available is skipped silently and the drawer stays open.
        if (targetDocument != null && targetDocument.isAvailable) {
            BibleWebViewRepo.openDocumentInMainWebView(targetDocument, otAnnotation.startLocation)
            UXEventBus.getDefault().post(CloseDrawerEvent())
        }
    }

    /**
     * Launches the create account / login screen.
     */
    fun navToCreateAccountOrLogin() {
        val extras = Bundle()
        // TargetKey tells OTFragmentActivity which container should host the login fragment.
        extras.putInt(
            FragmentTargetContainers.TargetKey,
            R.id.activity_fragment_container
        )
        extras.putString(
            "launchsource",
            "DrawerFragment"
        )
        OTFragmentActivity.launch(
            activity,
            LoginOTContainerFragment::class.java, extras
        )
    }

    /**
     * Opens the history item to the passage
     */
    fun navToHistoryItem(otHistoryEvent: HistoryEvent) {
        // Logged before the location is resolved, so the tap is counted even when nothing opens.
        AnalyticsDelegate.logEvent("main_menu", "tap_preview_history_item")
        var location: BookLocation?
        var targetDocument: DocumentProduct?
        location = otHistoryEvent.GetLocation()
        // A null location or unknown product does nothing; unlike navToAnnotationItem there is no
        // default-document fallback and no isAvailable check.
        if (location != null) {
            targetDocument = otLibrary.getInstance().getDocument(location.productId)
            if (targetDocument != null) {
                BibleWebViewRepo.openDocumentInMainWebView(targetDocument, location)

                // Hides the main toolbar, then closes the drawer.
                MainToolbarRepo().setToolbarVisibilityJavaCompat(false)
                UXEventBus.getDefault().post(CloseDrawerEvent())
            }
        }
    }

    /**
     * Navigates to the Store activity, passing in the provided [productId]
     */
    fun navToStore(productId: Long? = null, productFormEnum: ProductFormEnum = ProductFormEnum.UNKNOWN) {
        // With an id, the product page opens with source "burger_menu_preview" (form defaults to
        // UNKNOWN); with null, the store opens at its start with "burgerMenu".
        if (productId != null) {
            StoreLauncher.launchStore(
                activity,
                StoreScreenRoutes.StoreProductPage.withArgs(
                    productId,
                    productFormEnum,
                    ProductPageTypeEnum.DEFAULT,
                    ProductDetailSourceEnum.BURGER_MENU_STORE_PREVIEW.analyticName,
                    null
                ),
                storeButtonSource = "burger_menu_preview"
            )
        } else {
            StoreLauncher.launchStore(
                activity,
                null,
                storeButtonSource = "burgerMenu"
            )
        }
    }

    /**
     * Navigates to the Subscriptions Screen.
     */
    fun navToSubscription(subscription: Subscription?) {
        // A null subscription passes a null flavor to the overview route.
        SubscriptionLauncher.launchSubscriptionActivity(
            activity,
            startingRoute = SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                subscription?.flavor,
                fromLocationEnum = SubscriptionLocationsEnum.MAIN_MENU
            )
        )
    }
}
