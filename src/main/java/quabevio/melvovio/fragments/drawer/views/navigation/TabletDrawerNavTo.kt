package quabevio.melvovio.fragments.drawer.views.navigation

import android.app.Activity
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum
import quabevio.melvovio.fragments.drawer.models.DrawerSubItem
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey
import quabevio.melvovio.fragments.sync.navigation.SyncScreenNavKey
import quabevio.melvovio.fragments.vvotd.navigation.VOTDScreenNavKey
import quabevio.melvovio.messaging.views.navigation.MessagesScreenNavKey
import com.sbstrm.appirater.AppiraterDialog
import unnamed.AnnotationCategory
import unnamed.AnnotationRecord
import unnamed.HistoryEvent
import unnamed.Message2
import unnamed.MessageReadReporter

/**
 * The activity is still required. The base class launches login, store, subscriptions and account
 * status with it, and the rate dialog needs it too.
 */
class TabletDrawerNavTo(
    private val activity: Activity,
    private val nav3Controller: Nav3Controller
) : IDrawerNavTo(activity) {

    /**
     * Navigates the user to the Help menu screen
     */
    override fun navToHelp() {
        // Screens open through nav3Controller rather than as separate activities, unlike
        // PhoneDrawerNavTo.
        nav3Controller.onNavigate(HelpScreenNavKey.HelpMenuScreen)
    }

    /**
     * Navigates the user to the Highlights screen
     */
    override fun navToHighlights() {
        nav3Controller.onNavigate(AnnotationScreenNavKey.HighlightColorSelectionScreen)
    }

    /**
     * Navigates the user to the History screen
     */
    override fun navToHistory() {
        nav3Controller.onNavigate(AnnotationScreenNavKey.ReadingHistoryScreen)
    }

    /**
     * Navigates the user to the Messages screen or the individual message that was passed in
     */
    override fun navToMessages(message: Message2?) {
        if (message != null) {

            // A non-null message must also be a MessageReadReporter, because the cast throws
            // otherwise.
            nav3Controller.onNavigate(
                MessagesScreenNavKey.MessageDetailScreen(
                    messageId = (message as MessageReadReporter).id.toString()
                )
            )
        } else {
            nav3Controller.onNavigate(MessagesScreenNavKey.MessageListScreen)
        }
    }

    /**
     * Navigates the user to the Notes screen
     */
    override fun navToNotes() {
        // The annotationTypeId values here match PhoneDrawerNavTo and should change in both places
        // together.
        nav3Controller.onNavigate(
            AnnotationScreenNavKey.AnnotationOverviewScreen(annotationTypeId = 1L)
        )
    }

    /**
     * Navigates the user to the Ribbons screen
     */
    override fun navToRibbons() {
        nav3Controller.onNavigate(
            AnnotationScreenNavKey.AnnotationOverviewScreen(annotationTypeId = 4096L)
        )
    }

    /**
     * Navigates the user to the Saved Passages screen
     */
    override fun navToSavePassages() {
        nav3Controller.onNavigate(
            AnnotationScreenNavKey.AnnotationOverviewScreen(annotationTypeId = 256L)
        )
    }

    /**
     * Navigates the user to a drawer sub item: an annotation, an annotation category
     * or a history event
     */
    override fun navToSubItem(subItem: DrawerSubItem, type: DrawerItemsEnum) {
        // The dispatch mirrors PhoneDrawerNavTo. Data of any other type is ignored with no
        // analytics.
        if (subItem.data is AnnotationRecord) {
            AnalyticsDelegate.logEvent("main_menu", "tap_preview_annotation")
            // Only type 1 opens the edit screen. Other annotations and history items still open in
            // the main reader through the base class.
            if (subItem.data.annotationTypeId == 1) {
                nav3Controller.onNavigate(
                    AnnotationScreenNavKey.AnnotationEditScreen(subItem.data.GetObjectId(), 1)
                )
            } else {
                navToAnnotationItem(subItem.data)
            }
        } else if (subItem.data is AnnotationCategory) {
            AnalyticsDelegate.logEvent("main_menu", "tap_preview_annotation_category")
            // The annotation type comes from the drawer section, not from the category.
            nav3Controller.onNavigate(
                AnnotationScreenNavKey.AnnotationOverviewScreen(
                    annotationTypeId = DrawerItemsEnum.getAnnotationTypeFromDrawerItem(type),
                    categoryId = subItem.data.GetObjectId()
                )
            )
        } else if (subItem.data is HistoryEvent) {
            navToHistoryItem(subItem.data)
        }
    }

    /**
     * Navigates the user to the Sync Log screen
     */
    override fun navToSyncLog() {
        // The tablet opens the sync log menu key in the controller, whereas the phone starts a
        // separate sync log activity.
        nav3Controller.onNavigate(SyncScreenNavKey.SyncLogMenuScreen)
    }

    /**
     * Navigates the user to the Tags screen
     */
    override fun navToTags() {
        nav3Controller.onNavigate(AnnotationScreenNavKey.TagSelectionScreen)
    }

    /**
     * Navigates the user to the VOTD screen
     */
    override fun navToVOTD() {
        nav3Controller.onNavigate(VOTDScreenNavKey.VOTDMainScreen(source = "menu"))
    }

    /**
     * Prompts the user to rate the app
     */
    override fun rateUsDialog() {
        AppiraterDialog.rateAppAction(activity)
    }
}
