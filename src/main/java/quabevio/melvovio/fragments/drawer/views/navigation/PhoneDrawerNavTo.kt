package quabevio.melvovio.fragments.drawer.views.navigation

import android.app.Activity
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.AnnotationsLauncher
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum
import quabevio.melvovio.fragments.drawer.models.DrawerSubItem
import quabevio.melvovio.fragments.help.HelpLauncher
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey
import quabevio.melvovio.fragments.sync.SyncLogLauncher
import quabevio.melvovio.fragments.vvotd.VOTDLauncher
import quabevio.melvovio.fragments.vvotd.navigation.VOTDScreenNavKey
import quabevio.melvovio.messaging.MessageLauncher
import quabevio.melvovio.messaging.views.navigation.MessagesScreenNavKey
import com.sbstrm.appirater.AppiraterDialog
import unnamed.AnnotationCategory
import unnamed.AnnotationRecord
import unnamed.HistoryEvent
import unnamed.Message2
import unnamed.MessageReadReporter

/**
 * Each drawer screen is started as its own activity through a launcher. The same keys are used as
 * in TabletDrawerNavTo, which navigates inside one controller instead.
 */
class PhoneDrawerNavTo(private val activity: Activity) : IDrawerNavTo(activity) {

    /**
     * Navigates the user to the Help menu screen
     */
    override fun navToHelp() {
        HelpLauncher.launchHelpActivity(
            HelpScreenNavKey.HelpMenuScreen,
            activity
        )
    }

    /**
     * Navigates the user to the Highlights screen
     */
    override fun navToHighlights() {
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(
            AnnotationScreenNavKey.HighlightColorSelectionScreen,
            activity
        )
    }

    /**
     * Navigates the user to the History screen
     */
    override fun navToHistory() {
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(
            AnnotationScreenNavKey.ReadingHistoryScreen,
            activity
        )
    }

    /**
     * Navigates the user to the Messages screen or the individual message that was passed in
     */
    override fun navToMessages(message: Message2?) {
        // A non-null message must also be a MessageReadReporter, because the cast throws
        // otherwise. Its id becomes the string key of the detail screen.
        if (message != null) {

            MessageLauncher.launchMessageActivity(
                activity,
                MessagesScreenNavKey.MessageDetailScreen(
                    messageId = (message as MessageReadReporter).id.toString()
                )
            )
        } else {
            MessageLauncher.launchMessageActivity(
                activity,
                MessagesScreenNavKey.MessageListScreen
            )
        }
    }

    /**
     * Navigates the user to the Notes screen
     */
    override fun navToNotes() {
        // The annotationTypeId values in these overview keys match TabletDrawerNavTo and should
        // change in both places together.
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(
            AnnotationScreenNavKey.AnnotationOverviewScreen(annotationTypeId = 1L),
            activity
        )
    }

    /**
     * Navigates the user to the Ribbons screen
     */
    override fun navToRibbons() {
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(
            AnnotationScreenNavKey.AnnotationOverviewScreen(annotationTypeId = 4096L),
            activity
        )
    }

    /**
     * Navigates the user to the Saved Passages screen
     */
    override fun navToSavePassages() {
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(
            AnnotationScreenNavKey.AnnotationOverviewScreen(annotationTypeId = 256L),
            activity
        )
    }

    /**
     * Navigates the user to a drawer sub item: an annotation, an annotation category
     * or a history event
     */
    override fun navToSubItem(subItem: DrawerSubItem, type: DrawerItemsEnum) {
        // Data of any type other than the three checked here is ignored with no analytics. History
        // taps are logged inside navToHistoryItem, not here.
        if (subItem.data is AnnotationRecord) {
            AnalyticsDelegate.logEvent("main_menu", "tap_preview_annotation")
            // Only annotationTypeId 1 opens the edit screen for that record. Every other
            // annotation type opens at its location in the main reader.
            if (subItem.data.annotationTypeId == 1) {
                // Drawer-originated screens use launchAnnotationsScreenFromDrawerPhone, not the
                // fullscreen launcher used by the top-level items.
                AnnotationsLauncher.launchAnnotationsScreenFromDrawerPhone(
                    AnnotationScreenNavKey.AnnotationEditScreen(subItem.data.GetObjectId(), 1),
                    activity
                )
            } else {
                navToAnnotationItem(subItem.data)
            }
        } else if (subItem.data is AnnotationCategory) {
            AnalyticsDelegate.logEvent("main_menu", "tap_preview_annotation_category")
            // The annotation type comes from the drawer section the category was listed under, not
            // from the category itself.
            AnnotationsLauncher.launchAnnotationsScreenFromDrawerPhone(
                AnnotationScreenNavKey.AnnotationOverviewScreen(
                    annotationTypeId = DrawerItemsEnum.getAnnotationTypeFromDrawerItem(type),
                    categoryId = subItem.data.GetObjectId()
                ),
                activity
            )
        } else if (subItem.data is HistoryEvent) {
            navToHistoryItem(subItem.data)
        }
    }

    /**
     * Navigates the user to the Sync Log screen
     */
    override fun navToSyncLog() {
        SyncLogLauncher.launchSyncLogActivity(activity)
    }

    /**
     * Navigates the user to the Tags screen
     */
    override fun navToTags() {
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(
            AnnotationScreenNavKey.TagSelectionScreen,
            activity
        )
    }

    /**
     * Navigates the user to the VOTD screen
     */
    override fun navToVOTD() {
        // The "menu" launch source is shared with the tablet variant.
        VOTDLauncher.launchVOTDActivity(activity, VOTDScreenNavKey.VOTDMainScreen(source = "menu"))
    }

    /**
     * Prompts the user to rate the app
     */
    override fun rateUsDialog() {
        AppiraterDialog.rateAppAction(activity)
    }
}
