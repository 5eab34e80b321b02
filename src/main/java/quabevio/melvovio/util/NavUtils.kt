package quabevio.melvovio.util

import android.app.Activity
import android.content.Context

import quabevio.melvovio.audioV2.AudioActivity
import quabevio.melvovio.fragments.annotations.AnnotationsLauncher
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.displaySettings.views.navigation.DisplaySettingsNavKey
import quabevio.melvovio.fragments.help.HelpLauncher
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey
import quabevio.melvovio.fragments.library.LibraryLauncher
import quabevio.melvovio.fragments.login.LoginLauncher
import quabevio.melvovio.fragments.main.data.OpenMainViewPopup
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.nrp.DailyReadingLauncher
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum
import quabevio.melvovio.fragments.search.SearchBookContentLauncher
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.fragments.split.repo.SplitWindowRepo
import quabevio.melvovio.messaging.MessageLauncher
import quabevio.melvovio.messaging.views.navigation.MessagesScreenNavKey
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes

import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation

import unnamed.DailyReadingTemplates
import unnamed.Message2
import unnamed.ObjectList
import unnamed.StoreCategory
import unnamed.StoreUrlBuilder
import unnamed.SyncManager

/**
 * Opens the app's screens for deep links (UrlUtil) and the older Java screens. Calls that carry no
 * context run against the activity ActivityManager holds; they do nothing before it exists.
 */
object NavUtils {

    private fun parent(): Activity? = ActivityManager.Instance()?.GetParent()

    @JvmStatic
    fun openLibrary(context: Context) {
        LibraryLauncher.launchLibrary(context)
    }

    @JvmStatic
    @JvmOverloads
    fun showLogin(context: Context, isNewUser: Boolean = false) {
        LoginLauncher.launchLoginActivity(context, "url", false, isNewUser)
    }

    /** Opens the study center on its lookup tab. */
    @JvmStatic
    fun openResourceGuideLookup(context: Context, searchTerm: String?) {
        openSplitWindowOnTab(SplitWindowTabsEnum.LOOKUP, "url_lookup")
    }

    @JvmStatic
    fun showMessageMatchingID(messageId: String) {
        val activity = parent() ?: return
        MessageLauncher.launchMessageActivity(activity, MessagesScreenNavKey.MessageDetailScreen(messageId = messageId))
    }

    @JvmStatic
    fun handleMessages() {
        val activity = parent() ?: return
        MessageLauncher.launchMessageActivity(activity, MessagesScreenNavKey.MessageListScreen)
    }

    @JvmStatic
    fun showHistory(context: Context) {
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(AnnotationScreenNavKey.ReadingHistoryScreen, context)
    }

    // Annotation type ids: 1 note, 0x10 highlight, 0x100 bookmark (saved passage), 0x1000 ribbon.
    @JvmStatic
    fun showNotes(context: Context) {
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(AnnotationScreenNavKey.AnnotationOverviewScreen(annotationTypeId = 1L), context)
    }

    @JvmStatic
    fun showHighLights(context: Context) {
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(AnnotationScreenNavKey.HighlightColorSelectionScreen, context)
    }

    @JvmStatic
    fun showRibbons(context: Context) {
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(AnnotationScreenNavKey.AnnotationOverviewScreen(annotationTypeId = 4096L), context)
    }

    @JvmStatic
    fun showSavedPassages(context: Context) {
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(AnnotationScreenNavKey.AnnotationOverviewScreen(annotationTypeId = 256L), context)
    }

    @JvmStatic
    fun showTags(context: Context) {
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(AnnotationScreenNavKey.TagSelectionScreen, context)
    }

    @JvmStatic
    fun showHelp(context: Context) {
        HelpLauncher.launchHelpActivity(HelpScreenNavKey.HelpMenuScreen, context)
    }

    @JvmStatic
    fun showAbout(context: Context) {
        HelpLauncher.launchHelpActivity(HelpScreenNavKey.AboutUsScreen, context)
    }

    /** The sync log is reached from the help screen's diagnostics menu. */
    @JvmStatic
    fun showSyncLog(context: Context) {
        HelpLauncher.launchHelpActivity(HelpScreenNavKey.DiagnosticsMenuScreen, context)
    }

    @JvmStatic
    fun showMoreReadingPlans() {
        val activity = parent() ?: return
        showMoreReadingPlans(activity)
    }

    @JvmStatic
    fun showMoreReadingPlans(activity: Activity) {
        DailyReadingLauncher.launchDailyReading(activity)
    }

    /** A plan template by its id: the reading plans open on it once its details are fetched. */
    @JvmStatic
    fun showReadingPlans(activity: Activity, templateId: String) {
        val id = templateId.trim().toLong()
        DailyReadingTemplates.fetchTemplateDetails(0, id) { templates ->
            quabevio.melvovio.util.url.UrlUtil.openReadingPlanTemplate(id, templates as DailyReadingTemplates?)
        }
    }

    /** The quick settings popup over the main view, without an anchor (as on phones). */
    @JvmStatic
    fun showQuickSettings(activity: Activity) {
        MainViewPopupRepo.openMainViewPopup(OpenMainViewPopup(DisplaySettingsNavKey.QuickSettingsPopup, 1, PopupSizePreferenceEnum.WRAP_CONTENT))
    }

    /**
     * Tabs 0, 1 and 2 (featured, my plans, categories) are sections of the one featured reading
     * plans screen, which opens for each.
     */
    @JvmStatic
    fun showMoreReadingPlansAtTab(tab: Int) {
        showMoreReadingPlans()
    }

    /** Searches the given product, or the document open in the main window (-1 when none). */
    @JvmStatic
    @JvmOverloads
    fun openSearch(context: Context, searchTerm: String?, productId: Long = BibleWebViewRepo.mainWebViewData.value.verseLocationWebViewData?.doc?.GetObjectId() ?: -1) {
        SearchBookContentLauncher().launchSearchBookContentFullscreen(
            SearchBookContentScreenNavKey.SearchBookContentScreen(productId, searchTerm ?: ""),
            context
        )
    }

    @JvmStatic
    fun openProductInSplitWindow(context: Context, productId: Long) {
        val doc = otLibrary.getInstance().getDocument(productId)
        openSplitWindowOnTab(SplitWindowTabsEnum.PARALLEL, "url_product")
        if (doc != null) {
            BibleWebViewRepo.openDocumentInSplitWebView(doc, null)
        }
    }

    /** The split reader reopens what it had when given no document. */
    @JvmStatic
    fun openLastOpenedInSplitWindow(context: Context) {
        openSplitWindowOnTab(SplitWindowTabsEnum.PARALLEL, "url_product")
        BibleWebViewRepo.openDocumentInSplitWebView(null, null)
    }

    @JvmStatic
    fun openNotesInSplitWindow() {
        openSplitWindowOnTab(SplitWindowTabsEnum.NOTES, "url_notes")
    }

    @JvmStatic
    fun openResourceGuideInSplitWindow(context: Context) {
        openSplitWindowOnTab(SplitWindowTabsEnum.RESOURCE_GUIDE, "url_resource_guide")
    }

    /** The study center beside the main window, with the main window at the given verse reference. */
    @JvmStatic
    fun openResourceGuideWithVerseRef(activity: Activity, verseRef: String) {
        val location = otVerseLocation.fromString(StoreUrlBuilder.parseLocation(verseRef))
        BibleWebViewRepo.openDocumentInMainWebView(otLibrary.getInstance().getDefaultDocument(), location)
        openResourceGuideInSplitWindow(activity)
    }

    /** The library has no tab per kind of resource (everything, books, media...): it opens on its main screen. */
    @JvmStatic
    fun openLibraryToTab(tab: String?) {
        val activity = parent() ?: return
        openLibrary(activity)
    }

    /**
     * A location link: the main window's default document at the verse the link names by its
     * hash (book << 16 | chapter << 8 | verse, as otVerseLocation.GetHash) and word offset.
     */
    @JvmStatic
    fun openResourceToHashAndWord(activity: Activity, verseHash: Long, type: StoreCategory?, wordOffset: Long) {
        val doc = otLibrary.getInstance().getDefaultDocument()
        val location = otVerseLocation(doc?.GetObjectId() ?: 0L, (verseHash shr 16).toInt(), ((verseHash shr 8) and 0xff).toInt(), wordOffset, (verseHash and 0xff).toInt())
        BibleWebViewRepo.openDocumentInMainWebView(doc, location)
    }

    /** A product in the library opens in the main window; one that isn't there opens its store page. */
    @JvmStatic
    fun openResourceInMainWindow(activity: Activity, productId: Long) {
        val doc = otLibrary.getInstance().getDocument(productId)
        if (doc != null && doc.isAvailable()) {
            BibleWebViewRepo.openDocumentInMainWebView(doc, null)
        } else {
            StoreLauncher.launchStore(activity, StoreScreenRoutes.StoreProductPage.withArgs(productId, ProductFormEnum.UNKNOWN, ProductPageTypeEnum.DEFAULT, "url", null, null))
        }
    }

    @JvmStatic
    fun openSplitWindow() {
        SplitWindowRepo().openSplitWindowJavaCompat("url")
    }

    private fun openSplitWindowOnTab(tab: SplitWindowTabsEnum, source: String) {
        val repo = SplitWindowRepo()
        repo.setSplitWindowTabJavaCompat(tab)
        repo.openSplitWindowJavaCompat(source)
    }

    /** Restarts syncing of every synced item, off the main thread. */
    @JvmStatic
    fun performSync(activity: Activity?) {
        Thread { runNavigation() }.start()
    }

    /** performSync's thread body: every synced item syncs again. */
    @JvmStatic
    fun runNavigation() {
        SyncManager.getInstance().restartSync(false)
    }

    /** Opens the messages list (a task with no arguments, as handleMessages). */
    @JvmStatic
    fun runNavigationUpdate() {
        handleMessages()
    }

    /** Fetched messages for a message id: the matching message opens, the first match only. */
    @JvmStatic
    fun handleCallbackResult(messageId: String, messages: ObjectList<*>) {
        for (element in messages) {
            val message = element as Message2
            if (message.getId().toString() == messageId) {
                showMessageMatchingID(messageId)
                break
            }
        }
    }

    /** Opens the audio player on the last played product. */
    @JvmStatic
    fun showPlaybackFragment() {
        val activity = parent() ?: return
        AudioActivity.launchCurrent(activity, false, "notification")
    }
}
