/*
 * Builds the navigation host for popup windows. MainViewPopupNavigation hands the caller's back
 * stack to a NavDisplay and fills its entry provider from mainViewPopupGrouping, which registers
 * the screen groups a popup can show. The same launching window ID, view-model callback, back
 * stack and navigation callbacks are passed on to those groups, so the caller holds the navigation
 * state and this code only wires it together.
 */
package quabevio.melvovio.fragments.main.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.common.verseChooser.views.navigation.verseChooserPickerScreen
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.views.navigation.annotationGrouping
import quabevio.melvovio.fragments.compareBibles.views.navigation.compareBiblesGrouping
import quabevio.melvovio.fragments.copy.views.navigation.copyVerseScreen
import quabevio.melvovio.fragments.displaySettings.views.navigation.displaySettings
import quabevio.melvovio.fragments.reader.view.navigation.bibleWebViewPopupWindow
import quabevio.melvovio.fragments.reader.view.navigation.updateAppToOpenDocumentDialog
import quabevio.melvovio.fragments.search.views.navigation.searchBookContentGrouping
import quabevio.melvovio.fragments.study.viewModels.RelatedContentQueryWindowType
import quabevio.melvovio.fragments.study.views.navigation.resourceGuideGrouping
import quabevio.melvovio.fragments.subscriptions.views.navigation.subscriptionPurchaseDialog

/**
 * Entry point for popup window navigation.
 *
 * @param launchedFromWindowId the ID of the window that opened this popup.
 */
@Composable
fun MainViewPopupNavigation(
    launchedFromWindowId: Int,
    onViewModelChanged: (ViewModel?) -> Unit,
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit
) {
    // Each key on backStack becomes an entry that the two decorators give its own saved UI state
    // and its own ViewModel store, so a ViewModel is scoped to that entry instead of being shared
    // across the whole popup.
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = listOf(
            rememberSaveableStateHolderNavEntryDecorator(),
            rememberViewModelStoreNavEntryDecorator()
        ),
        entryProvider = entryProvider {
            // mainViewPopupGrouping is an extension on EntryProviderScope, so the same popup
            // entries can also be registered inside any other entryProvider block.
            mainViewPopupGrouping(launchedFromWindowId, onViewModelChanged, backStack, onNavigate, onBack, onFinish)
        }
    )
}

/**
 * Navigation entries available in popup windows.
 */
fun EntryProviderScope<NavKey>.mainViewPopupGrouping(
    launchedFromWindowId: Int,
    onViewModelChanged: (ViewModel?) -> Unit,
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit
) {
    // Popup windows can have their own secondary BibleWebView popup windows
    bibleWebViewPopupWindow(3, launchedFromWindowId, onViewModelChanged, backStack, onNavigate, onBack)
    // This dialog is given only onBack, so closing it pops the back stack and needs no window ID.
    updateAppToOpenDocumentDialog(onBack)

    // Verse chooser picker
    verseChooserPickerScreen(onFinish)

    // Annotation fragments
    annotationGrouping(
        3,
        ContainingWindowEnum.POPUP,
        onViewModelChanged,
        backStack = backStack,
        onNavigate = onNavigate,
        onBack = onBack
    )

    // Study fragment (for searching related content)
    resourceGuideGrouping(
        containingWindowEnum = ContainingWindowEnum.POPUP,
        relatedContentQueryWindowType = RelatedContentQueryWindowType.POPUP,
        onViewModelChanged = onViewModelChanged,
        backStack = backStack,
        onNavigate = onNavigate,
        onBack = onBack,
    )
    // Search, copy and compare get launchedFromWindowId, the window that opened this popup, rather
    // than an ID of the popup itself.
    searchBookContentGrouping(launchedFromWindowId, backStack, onNavigate, onBack)

    copyVerseScreen(launchedFromWindowId, onBack)

    compareBiblesGrouping(launchedFromWindowId, onNavigate, onBack)

    // Display settings, like several groups above, closes through onBack.
    displaySettings(onBack)

    // The subscription dialog, like verseChooserPickerScreen, gets onFinish instead of onBack, so
    // it ends through the caller's finish callback.
    subscriptionPurchaseDialog(onFinish)
}
