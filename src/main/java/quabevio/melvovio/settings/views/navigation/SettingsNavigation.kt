/*
 * Builds the settings navigation as a back stack of SettingsNavKey values, shown by NavDisplay
 * with a list/detail scene strategy that is rebuilt when the window size class changes. The stack
 * always begins with Overview, and a requested start key sits on top of it. Screens push keys
 * through onNavigate and pop them through onBack, which calls onFinish once only one entry is
 * left. Every key class maps to one entry: Overview goes in the list pane and every other key in
 * the detail pane. Settings screens read slices of settingsDataState.value, and the library
 * screens share one LibraryViewModel built from the activity's application.
 */
package quabevio.melvovio.settings.views.navigation

import androidx.activity.compose.LocalActivity
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModelFactory
import quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen.LibrarySettingsScreen
import quabevio.melvovio.fragments.library.views.libraryScreens.unhideScreen.UnhideScreen
import quabevio.melvovio.settings.repo.SettingsCoreData
import quabevio.melvovio.settings.viewModels.RCSubSettingViewModel
import quabevio.melvovio.settings.viewModels.RCSubSettingViewModelFactory
import quabevio.melvovio.settings.views.colorSettings.ColorSelection
import quabevio.melvovio.settings.views.copyVerseSettings.CopyVerseSettings
import quabevio.melvovio.settings.views.displaySettings.DisplaySettings
import quabevio.melvovio.settings.views.fontSettings.FontFamilySelection
import quabevio.melvovio.settings.views.fontSettings.FontSizeSelection
import quabevio.melvovio.settings.views.hyperlinkSettings.HyperlinkBiblePicker
import quabevio.melvovio.settings.views.overview.SettingsOverview
import quabevio.melvovio.settings.views.resourceGuideSettings.ResourceGuideSectionSettings
import quabevio.melvovio.settings.views.resourceGuideSettings.ResourceGuideSettings
import quabevio.melvovio.settings.views.scrollSettings.ScrollSettings
import quabevio.melvovio.settings.views.storageSettings.StorageSettings
import quabevio.melvovio.settings.views.syncSettings.SyncSettings
import quabevio.melvovio.settings.views.tocSettings.TOCSettings

/**
 * Remembers a list/detail scene strategy for the current window size class.
 */
@Composable
fun <T : Any> rememberListDetailSceneStrategy(): ListDetailSceneStrategy<T> {
    // remember is keyed on the size class, so a new strategy is built only when a resize or
    // rotation crosses a size-class boundary, not on every recomposition.
    val windowSizeClass = currentWindowAdaptiveInfo().windowSizeClass
    return remember(windowSizeClass) {
        ListDetailSceneStrategy<T>(windowSizeClass)
    }
}

/**
 * NavDisplay-based settings navigation for settings screens.
 */
@Composable
fun Nav3SettingsNavigation(
    startNavKey: SettingsNavKey,
    settingsDataState: State<SettingsCoreData>,
    onFinish: () -> Unit,
) {
    // remember has no key, so a later change of startNavKey does not reset the stack. For example,
    // ColorSettings gives [Overview, ColorSettings], while Overview gives just [Overview], so
    // Overview never appears twice.
    val backStack = remember {
        // Always start with Overview as the list pane, then the requested key in detail pane
        if (startNavKey is SettingsNavKey.Overview) {
            mutableStateListOf<SettingsNavKey>(SettingsNavKey.Overview)
        } else {
            mutableStateListOf<SettingsNavKey>(SettingsNavKey.Overview, startNavKey)
        }
    }

    // Example: from [Overview, FontSettings], one back gives [Overview] and the next calls
    // onFinish instead of emptying the stack. An empty stack would leave NavDisplay with nothing
    // to show. The lambda is rebuilt only when onFinish changes.
    val onBack: () -> Unit = remember(onFinish) {
        {
            if (backStack.size <= 1) {
                // Only one entry left (or less), exit settings
                onFinish()
            } else {
                backStack.removeLastOrNull()
            }
        }
    }

    // Library view model for library-related screens
    val activity = LocalActivity.current
    // With no activity, application and libraryViewModel are both null, and every library entry
    // that checks for null then renders nothing.
    val application = activity?.application
    // This call sits outside the entry decorators, so it uses the surrounding ViewModel store
    // owner, and all library entries share this one instance. The factory is given onBack.
    val libraryViewModel = application?.let {
        viewModel<LibraryViewModel>(
            factory = LibraryViewModelFactory(it, onBack)
        )
    }

    val sceneStrategy = rememberListDetailSceneStrategy<SettingsNavKey>()

    // The saveable-state decorator keeps each entry's rememberSaveable state apart. The
    // ViewModel-store decorator scopes viewModel() calls made inside an entry to that entry.
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = listOf(
            rememberSaveableStateHolderNavEntryDecorator(),
            rememberViewModelStoreNavEntryDecorator(),
        ),
        sceneStrategies = listOf(sceneStrategy),
        entryProvider = entryProvider {
            // Pushing a key makes it the top entry, which is shown in the detail pane. Nothing
            // checks for duplicates, so navigating to the same key twice stacks two entries and
            // needs two backs to undo.
            val onNavigate: (SettingsNavKey) -> Unit = remember {
                { key ->
                    backStack.add(key)
                }
            }
            settingsEntryBuilder(
                settingsDataState = settingsDataState,
                libraryViewModel = libraryViewModel,
                onNavigate = onNavigate,
                onBack = onBack,
                onFinish = onFinish,
            )
        },
    )
}

/**
 * Maps each SettingsNavKey class to its screen. The metadata on each entry tells the scene
 * strategy which pane the entry belongs in.
 */
private fun EntryProviderScope<SettingsNavKey>.settingsEntryBuilder(
    settingsDataState: State<SettingsCoreData>,
    libraryViewModel: LibraryViewModel?,
    onNavigate: (SettingsNavKey) -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit,
) {
    // Overview is the only entry given listPane metadata, so it is the one that can stay beside a
    // detail entry on wide windows.
    entry<SettingsNavKey.Overview>(
        metadata = ListDetailSceneStrategy.listPane()
    ) {
        SettingsOverview(
            onNavigate = onNavigate,
            onFinish = onFinish,
        )
    }

    entry<SettingsNavKey.FontSettings>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        // SettingsEntryBuilder2 gets the navigation callbacks, and the function it returns is
        // invoked with the FontSettings key.
        SettingsEntryBuilder2(onNavigate, onBack)(it)
    }

    // The key carries fontId, which picks the font to edit out of the fonts list. That list is
    // read from the state on each composition.
    entry<SettingsNavKey.FontSizeSelection>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) { fontFamily ->
        FontSizeSelection(
            fontId = fontFamily.fontId,
            fonts = settingsDataState.value.fonts,
            onBackPressed = onBack,
        )
    }

    // Same shape as the size entry: the fontId from the key and the current fonts list go to the
    // family picker.
    entry<SettingsNavKey.FontFamilySelection>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) { fontFamily ->
        FontFamilySelection(
            fontId = fontFamily.fontId,
            fonts = settingsDataState.value.fonts,
            onBackPressed = onBack,
        )
    }

    entry<SettingsNavKey.ColorSettings>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        // The returned function is invoked with the ColorSettings key. It also receives the
        // settings state, so it can read colour data.
        SettingsEntryBuilder5(settingsDataState, onNavigate, onBack)(it)
    }

    // The colorId from the key picks which entry of the current colours list is edited.
    entry<SettingsNavKey.ColorSelection>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) { color ->
        ColorSelection(
            onBackPressed = onBack,
            colorId = color.colorId,
            colors = settingsDataState.value.colors,
        )
    }

    entry<SettingsNavKey.ScrollSettings>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        ScrollSettings(
            scrollingCoreData = settingsDataState.value.scrolling,
            onBackPressed = onBack,
        )
    }

    entry<SettingsNavKey.TocSettings>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        TOCSettings(
            tocCoreData = settingsDataState.value.tocCoreData,
            onBackPressed = onBack,
        )
    }

    entry<SettingsNavKey.HyperlinkSettings>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        // Same pattern as the colour settings entry, here for the HyperlinkSettings key.
        SettingsEntryBuilder9(settingsDataState, onNavigate, onBack)(it)
    }

    entry<SettingsNavKey.HyperlinkBiblePicker>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        HyperlinkBiblePicker(
            hyperlinkData = settingsDataState.value.hyperlinkData,
            onBackPressed = onBack,
        )
    }

    entry<SettingsNavKey.ResourceGuideSettings>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        // The section callback wraps the chosen section key in a ResourceGuideSectionSettings key
        // and pushes it, so each section opens as its own detail entry.
        ResourceGuideSettings(
            settingsDataState.value.resourceGuideData,
            { sectionKey -> onNavigate(SettingsNavKey.ResourceGuideSectionSettings(sectionKey)) },
            onBack
        )
    }

    // Because of the ViewModel-store decorator, each section entry gets its own
    // RCSubSettingViewModel, built from that key's sectionTitle and isLookup.
    entry<SettingsNavKey.ResourceGuideSectionSettings>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) { section ->
        val subsectionViewModel = viewModel<RCSubSettingViewModel>(
            factory = RCSubSettingViewModelFactory(section.sectionTitle, section.isLookup)
        )
        ResourceGuideSectionSettings(
            rcSubSettingViewModel = subsectionViewModel,
            onBackPressed = onBack,
        )
    }

    entry<SettingsNavKey.DisplaySettings>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        DisplaySettings(
            displayData = settingsDataState.value.displayData,
            onBack = onBack,
        )
    }

    entry<SettingsNavKey.CopyVerseSettings>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        CopyVerseSettings(
            copyVerseData = settingsDataState.value.copyVerseData,
            onBack = onBack,
        )
    }

    entry<SettingsNavKey.LibrarySettings>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        // When libraryViewModel is null, this entry renders nothing but still stays on the back
        // stack until back is pressed.
        libraryViewModel?.let { vm ->
            LibrarySettingsScreen(
                vm,
                { onNavigate(SettingsNavKey.LibrarySettingsStorage) },
                { onNavigate(SettingsNavKey.LibrarySettingsUnhide) },
                onBack
            )
        }
    }

    entry<SettingsNavKey.LibrarySettingsStorage>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        // The nullable libraryViewModel is passed on directly here rather than being checked
        // first, unlike the settings and unhide entries.
        SettingsEntryBuilder16(libraryViewModel, onNavigate, onBack)(it)
    }

    entry<SettingsNavKey.LibrarySettingsOffload>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        SettingsEntryBuilder17(libraryViewModel, onNavigate, onBack)(it)
    }

    entry<SettingsNavKey.LibrarySettingsOffloadAudio>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        SettingsEntryBuilder18(libraryViewModel, onNavigate, onBack)(it)
    }

    entry<SettingsNavKey.LibrarySettingsUnhide>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        // Same null check as the library settings entry: the unhide screen needs the shared view
        // model and shows nothing without it.
        libraryViewModel?.let { vm ->
            UnhideScreen(
                libraryViewModel = vm,
                onBackPressed = onBack,
            )
        }
    }

    entry<SettingsNavKey.SyncSettings>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        SyncSettings(
            syncCoreSetting = settingsDataState.value.syncCoreData,
            onBackPressed = onBack,
        )
    }

    entry<SettingsNavKey.StorageSettings>(
        metadata = ListDetailSceneStrategy.detailPane()
    ) {
        // Storage settings take no slice of the settings data, only the back callback.
        StorageSettings(onBackPressed = onBack)
    }
}
