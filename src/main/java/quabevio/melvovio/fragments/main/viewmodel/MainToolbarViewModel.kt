/*
 * Backs the main toolbar: it exposes one toolbar view state built from repository flows, and a
 * reading progress flow derived from the main web view data. It turns menu clicks into actions
 * such as launching screens, opening popups or writing to repositories. The UI reports each
 * button's on-screen rectangle through the update…Position methods, and later launches use those
 * stored rectangles as anchors. Some of those rectangles are also copied into TutorialRepo. The
 * instance registers on the library event bus when it is built and unregisters in onCleared, and
 * its repository writes run in viewModelScope coroutines, which end when the view model is
 * cleared.
 */
package quabevio.melvovio.fragments.main.viewmodel

import android.app.Activity

import android.os.Bundle
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.round
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.UXControl.events.UXToggleDrawerEvent
import quabevio.melvovio.common.verseChooser.VerseChooserLauncher
import quabevio.melvovio.common.verseChooser.views.navigation.VerseChooserNavKey
import quabevio.melvovio.fragments.displaySettings.views.navigation.DisplaySettingsNavKey
import quabevio.melvovio.fragments.library.LibraryLauncher
import quabevio.melvovio.fragments.library.events.LibraryEventBus
import quabevio.melvovio.fragments.library.events.navigate.LibraryToggleTabletViewMode
import quabevio.melvovio.fragments.main.data.OpenMainViewPopup
import quabevio.melvovio.fragments.main.data.OpenMainViewPopupPointingToTarget
import quabevio.melvovio.fragments.main.repo.IMainToolbarRepo
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.main.repo.ReadingProgressRepo
import quabevio.melvovio.fragments.main.repo.ReadingProgressType
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.reader.view.popups.PopupPlacementEnum
import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum
import quabevio.melvovio.fragments.search.SearchBookContentLauncher
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import quabevio.melvovio.fragments.split.repo.SplitWindowRepo
import quabevio.melvovio.messaging.repo.MessagesRepo
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.util.ActivityManager
import quabevio.melvovio.util.UIUtils
import quabevio.melvovio.views.tutorials.repo.TutorialRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import unnamed.ContentBookFilter

class MainToolbarViewModel(
    private val mainToolbarRepo: IMainToolbarRepo = MainToolbarRepo(),
    private val splitWindowRepo: SplitWindowRepo = SplitWindowRepo(),
    private val messagesRepo: MessagesRepo = MessagesRepo(),
) : ViewModel(), IMainToolbarViewModel {
    /**
     * Holds one MainToolbarViewState whose fields are themselves flows. toolbarVisible reads true
     * and locked reads false until the repository emits. WhileSubscribed(5000) keeps the upstream
     * collected for five seconds after the last subscriber leaves, so a quick resubscribe reuses
     * the running upstream instead of restarting it.
     */
    private val _mainToolbarViewStateFlow = MutableStateFlow(
        IMainToolbarViewModel.MainToolbarViewState(
            toolbarVisible = mainToolbarRepo.toolbarVisibility
                .stateIn(
                    viewModelScope,
                    SharingStarted.WhileSubscribed(5000),
                    true
                ),
            badgeCount = messagesRepo.badgeCount,
            locked = mainToolbarRepo.isToolbarLocked
                .stateIn(
                    viewModelScope,
                    SharingStarted.WhileSubscribed(5000),
                    false
                ),
            ribbonActive = mainToolbarRepo.isRibbonActive,
            verseChooserLabel = mainToolbarRepo.currentVerseChooserLabel(1)
        )
    )
    /**
     * Returns the mutable backing flow itself rather than a read-only view, so any holder of the
     * interface can replace the whole state.
     */
    override val mainToolbarViewStateFlow: MutableStateFlow<IMainToolbarViewModel.MainToolbarViewState>
        get() = _mainToolbarViewStateFlow

    private val readingProgressRepo = ReadingProgressRepo()
    /**
     * The map is lazy and runs once per emission of mainWebViewData for each collector, so
     * updateReadingProgress is called again on every web view change.
     */
    override val readingProgress: Flow<Pair<ContentBookFilter, ReadingProgressType>?> =
        BibleWebViewRepo.mainWebViewData
            .map { wvData ->
                // No range (or no filter for it) gives null, which hides the progress bar.
                readingProgressRepo.updateReadingProgress(wvData)?.let { (filter, type) ->
                    filter?.let { it to type }
                }
            }

    /**
     * Every anchor starts as Rect.Zero until the UI reports its layout, so a click that arrives
     * first opens its target anchored at the origin.
     */
    private var studyCenterPosition: Rect = Rect.Zero
    private var verseChooserPosition: Rect = Rect.Zero
    private var readingPlansPosition: Rect = Rect.Zero
    private var libraryPosition: Rect = Rect.Zero
    private var searchPosition: Rect = Rect.Zero
    private var settingsPosition: Rect = Rect.Zero

    /**
     * Only writes to the repository; the toolbarVisible flow in the view state picks up the change
     * from there.
     */
    override fun hideToolbar() {
        viewModelScope.launch {
            mainToolbarRepo.setToolbarVisibility(false)
        }
    }

    /**
     * Pairs with the unregister in onCleared, so the bus stops delivering events to a cleared view
     * model. If LibraryEventBus.getDefault() is null, no subscription happens and
     * libraryToggleTabletViewMode never fires.
     */
    init {
        LibraryEventBus.getDefault()?.register(this)
    }

    /**
     * Called by the library event bus. The event's contents are ignored: any
     * LibraryToggleTabletViewMode relaunches the library from the last known library rectangle.
     */
    @Subscribe
    fun libraryToggleTabletViewMode(
        @Suppress("unused") event: LibraryToggleTabletViewMode?
    ) {
        val scope = ActivityManager.Instance().GetAsQuabeVioMainActivity<Activity>()

        // Converts the float Compose Rect to an android.graphics.Rect by truncating each edge with
        // toInt, so a left edge of 12.7 becomes 12. The Library menu path below passes the Compose
        // Rect unchanged.
        LibraryLauncher.launchLibrary(
            scope,
            android.graphics.Rect(
                libraryPosition.left.toInt(),
                libraryPosition.top.toInt(),
                libraryPosition.right.toInt(),
                libraryPosition.bottom.toInt()
            ),
            true
        )
    }

    override fun menuItemClicked(
        item: MainMenuItem,
        topSystemBarPadding: Int,
        leftNavBarPadding: Int
    ) {
        // Each branch handles one menu item; the padding parameters are not read by any branch.
        when (item) {
            MainMenuItem.Drawer -> UXEventBus.getDefault().post(UXToggleDrawerEvent())
            MainMenuItem.Library -> {
                val scope = ActivityManager.Instance().GetAsQuabeVioMainActivity<Activity>()
                LibraryLauncher.launchLibrary(
                    scope,
                    libraryPosition,
                    true
                )
            }

            // Opens reading plans anchored at the stored reading plans rectangle. The bundle
            // supplies the window id and the navigation graph resource under the keys read on the
            // other side.
            MainMenuItem.DailyReading -> {
                val scope = ActivityManager.Instance().GetAsQuabeVioMainActivity<Activity>()
                NrpUtil.navToReadingPlans(scope, readingPlansPosition, Bundle().apply {
                    putInt("WindowID", 1)
                    putInt(
                        "KEY_NAVIGATION_RESOURCE",
                        R.navigation.reading_plans_navigation
                    )
                })
            }

            MainMenuItem.Store -> {
                val scope = ActivityManager.Instance().GetAsQuabeVioMainActivity<Activity>()
                // Passes null for the second argument and tags the launch with the source
                // "mainToolbar".
                StoreLauncher.launchStore(scope, null, storeButtonSource = "mainToolbar")
            }

            MainMenuItem.Settings -> {
                // On tablets the quick settings popup points up at the centre of the settings
                // button. On phones it opens without an anchor, so settingsPosition is only used
                // here on tablets.
                if (UIUtils.isTablet()) {
                    MainViewPopupRepo.openMainViewPopupPointingToTarget(
                        OpenMainViewPopupPointingToTarget(
                            DisplaySettingsNavKey.QuickSettingsPopup,
                            1,
                            settingsPosition.center,
                            PopupPlacementEnum.BELOW_POINTING_UP,
                            PopupSizePreferenceEnum.WRAP_CONTENT
                        )
                    )
                } else {
                    MainViewPopupRepo.openMainViewPopup(
                        OpenMainViewPopup(
                            DisplaySettingsNavKey.QuickSettingsPopup,
                            1,
                            PopupSizePreferenceEnum.WRAP_CONTENT
                        )
                    )
                }

            }

            MainMenuItem.Search -> {
                val args = Bundle().apply {
                    putInt(
                        "SourceWindowID",
                        1
                    )
                    putInt(
                        "WindowID",
                        4
                    )
                }
                // The document id comes from the current web view. It falls back to -1 when there
                // is no verse location data or document. Tablets show search as a popup in the
                // main view, and phones launch it fullscreen over the main activity.
                if (UIUtils.isTablet()) {
                    MainViewPopupRepo.openMainViewPopup(
                        OpenMainViewPopup(
                            SearchBookContentScreenNavKey.SearchBookContentScreen(
                                BibleWebViewRepo.mainWebViewData.value.verseLocationWebViewData?.doc?.GetObjectId() ?: -1,
                                ""
                            ), 1
                        )
                    )
                } else {
                    val launcher = SearchBookContentLauncher()
                    val scope =
                        ActivityManager.Instance().GetAsQuabeVioMainActivity<Activity>()
                    launcher.launchSearchBookContentFullscreen(
                        SearchBookContentScreenNavKey.SearchBookContentScreen(
                            BibleWebViewRepo.mainWebViewData.value.verseLocationWebViewData?.doc?.GetObjectId() ?: -1,
                            ""
                        ), scope
                    )
                }
            }

            // Flips the ribbon state in the repository; the ribbonActive flow held in the view
            // state reflects the new value.
            MainMenuItem.Ribbon -> {
                viewModelScope.launch {
                    mainToolbarRepo.toggleRibbonState()
                }
            }

            // Runs on viewModelScope's default dispatcher without a source tag. openStudyCenter
            // below runs on Dispatchers.IO and tags its call with "toggle_button".
            MainMenuItem.StudyCenter -> {
                viewModelScope.launch {
                    splitWindowRepo.updateSplitWindowOpen(true)
                }
            }
        }
    }

    /**
     * Ends the bus subscription made in init. Without it, the bus would go on delivering library
     * events to a cleared instance.
     */
    override fun onCleared() {
        LibraryEventBus.getDefault()?.unregister(this)
    }

    /**
     * Opens the split window on the IO dispatcher, passing "toggle_button" as the second argument.
     */
    override fun openStudyCenter() {
        viewModelScope.launch(Dispatchers.IO) {
            splitWindowRepo.updateSplitWindowOpen(true, "toggle_button")
        }
    }

    override fun showToolbar() {
        viewModelScope.launch {
            mainToolbarRepo.setToolbarVisibility(true)
        }
    }

    /**
     * The repository decides the new value from its current one, so two quick calls are meant to
     * cancel out.
     */
    override fun toggleToolbar() {
        viewModelScope.launch {
            mainToolbarRepo.toggleToolbarVisibility()
        }
    }

    /**
     * The library, reading plans, study center and verse chooser rectangles are also published to
     * TutorialRepo. The search and settings rectangles stay local to this instance.
     */
    override fun updateLibraryPosition(rect: Rect) {
        libraryPosition = rect
        TutorialRepo.libraryPosition.value = rect
    }

    override fun updateReadingPlansPosition(rect: Rect) {
        readingPlansPosition = rect
        TutorialRepo.readingPlansPosition.value = rect
    }

    override fun updateSearchPosition(rect: Rect) {
        searchPosition = rect
    }

    override fun updateSettingsPosition(rect: Rect) {
        settingsPosition = rect
    }

    override fun updateStudyCenterPosition(rect: Rect) {
        studyCenterPosition = rect
        TutorialRepo.openStudyCenterPosition.value = rect
    }

    override fun updateVerseChooserPosition(rect: Rect) {
        verseChooserPosition = rect
        TutorialRepo.mainVerseChooserLabelPosition.value = rect
    }

    /**
     * Does nothing when the main web view has no document. Otherwise the chooser opens for that
     * document's id, anchored at the centre of the verse chooser label rounded to whole pixels.
     */
    override fun verseChooserClicked(orientation: Int) {
        BibleWebViewRepo.mainWebViewData.value.verseLocationWebViewData?.doc?.let { doc ->
            VerseChooserLauncher()
                .launchVerseChooser(
                    VerseChooserNavKey.VerseChooserPickerRoute(1, doc.GetObjectId()),
                    1,
                    verseChooserPosition.center.round(),
                    orientation,
                    ActivityManager.Instance().GetAsQuabeVioMainActivity<Activity>()
                )
        }
    }
}
