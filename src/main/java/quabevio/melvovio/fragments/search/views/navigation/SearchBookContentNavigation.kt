/*
 * Hosts the search-book-content flow on Navigation 3: a composable shows a NavDisplay over a back
 * stack owned by the caller, and an extension on EntryProviderScope registers one entry per search
 * nav key type. Each registration function maps a key type to its screen and passes the onNavigate
 * and onBack callbacks down. Several entries get a view model scoped to that entry and collect its
 * state flow with lifecycle awareness. Screens move forward only through onNavigate, and
 * NavDisplay renders whatever backStack holds, so the caller decides how keys are pushed and
 * popped.
 */
package quabevio.melvovio.fragments.search.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.fragments.search.data.Command
import quabevio.melvovio.fragments.search.viewModels.AddSearchCommandViewModel
import quabevio.melvovio.fragments.search.viewModels.CreateOrEditSearchRangeViewModel
import quabevio.melvovio.fragments.search.viewModels.CreateOrEditSearchRangeViewModelFactory
import quabevio.melvovio.fragments.search.viewModels.FilterResultsByBookViewModel
import quabevio.melvovio.fragments.search.viewModels.SearchHistoryViewModel
import quabevio.melvovio.fragments.search.viewModels.SmartSearchOptionsViewModel
import quabevio.melvovio.fragments.search.views.AddSearchCommandInfoScreen
import quabevio.melvovio.fragments.search.views.AddSearchCommandScreen
import quabevio.melvovio.fragments.search.views.CreateOrEditCustomSearchRangeScreen
import quabevio.melvovio.fragments.search.views.FilterResultsByBookScreen
import quabevio.melvovio.fragments.search.views.SearchBookContentOptionsOverviewScreen
import quabevio.melvovio.fragments.search.views.SearchBookContentOptionsScreen
import quabevio.melvovio.fragments.search.views.SearchHistory
import quabevio.melvovio.fragments.search.views.SmartSearchOptions

/**
 * Because backStack is a SnapshotStateList, any change the caller makes to it recomposes
 * NavDisplay, which renders the last key in the list.
 */
@Composable
fun SearchBookContentNavigation(
    launchedFromWindowId: Int,
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    // The saveable state holder gives each entry its own saved UI state, and the ViewModelStore
    // decorator gives each entry its own store. Without the second decorator, the viewModel()
    // calls inside the entries would share the host's store instead of being cleared when their
    // entry leaves the back stack.
    val decorators = listOf(
        rememberSaveableStateHolderNavEntryDecorator<NavKey>(),
        rememberViewModelStoreNavEntryDecorator<NavKey>(),
    )

    // Every key pushed onto backStack must match an entry type registered in
    // searchBookContentGrouping, or the provider has no content for it.
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = decorators,
        entryProvider = entryProvider {
            searchBookContentGrouping(
                launchedFromWindowId = launchedFromWindowId,
                backStack = backStack,
                onNavigate = onNavigate,
                onBack = onBack,
            )
        }
    )
}

/**
 * Registers 13 entries. Five of them (filter by book, history, command info, options and smart
 * options) receive only onBack, so their screens can leave only by going back. Being an extension,
 * this can also be called from another entryProvider block to merge these screens into a larger
 * graph.
 */
fun EntryProviderScope<NavKey>.searchBookContentGrouping(
    launchedFromWindowId: Int,
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // launchedFromWindowId reaches only this entry; no other screen in the group receives it.
    searchBookContentScreen(
        launchedFromWindowId = launchedFromWindowId,
        onNavigate = onNavigate,
        onBack = onBack
    )
    searchBookContentOptionsOverview(
        onNavigate = onNavigate,
        onBack = onBack
    )
    filterResultsByBookScreen(onBack = onBack)
    setSearchRangeScreen(
        onNavigate = onNavigate,
        onBack = onBack
    )
    createOrEditSearchRangeScreen(
        onNavigate = onNavigate,
        onBack = onBack
    )
    searchHistory(onBack = onBack)
    addSearchCommandScreen(
        onNavigate = onNavigate,
        onBack = onBack
    )
    addSearchCommandInfoScreen(onBack = onBack)
    chooseWordToSearch(
        onNavigate = onNavigate,
        onBack = onBack
    )
    searchBookContentOptions(onBack = onBack)
    smartSearchOptions(onBack = onBack)
    searchCreateAccountScreen(
        onNavigate = onNavigate,
        onBack = onBack
    )
    // The login entry receives the back stack itself rather than onNavigate, so it can inspect or
    // change the stack directly.
    searchLoginScreen(
        backStack = backStack,
        onBack = onBack
    )
}

fun EntryProviderScope<NavKey>.chooseWordToSearch(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    entry<SearchBookContentScreenNavKey.ChooseWordToSearchScreen> {
        // ChooseWordToSearchContent is built with the callbacks and then invoked with the key
        // instance it, so the data carried by the key reaches the content.
        ChooseWordToSearchContent(onNavigate = onNavigate, onBack = onBack)(it)
    }
}

fun EntryProviderScope<NavKey>.addSearchCommandInfoScreen(onBack: () -> Unit) {
    // The key carries only the numeric commandId, which Command.getEnumFromId turns into the
    // Command passed to the info screen.
    entry<SearchBookContentScreenNavKey.SearchBookContentAddSearchCommandInfoScreen> { commandInfo ->
        AddSearchCommandInfoScreen(
            command = Command.getEnumFromId(commandInfo.commandId),
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.addSearchCommandScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    entry<SearchBookContentScreenNavKey.SearchBookContentAddSearchCommandScreen> {
        // With the ViewModelStore decorator in place, this view model lives as long as this back
        // stack entry and is recreated if the key is pushed again later.
        val addSearchCommandViewModel = viewModel<AddSearchCommandViewModel>()
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
        // the screen always gets the latest state without collecting in the background.
        val commandState by addSearchCommandViewModel.commandStateModel.collectAsStateWithLifecycle()
        AddSearchCommandScreen(
            commandStateModel = commandState,
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.searchHistory(onBack: () -> Unit) {
    entry<SearchBookContentScreenNavKey.SearchBookContentHistoryScreen> {
        val searchHistoryViewModel = viewModel<SearchHistoryViewModel>()
        val historyState by searchHistoryViewModel.historyStateModel.collectAsStateWithLifecycle()
        SearchHistory(
            historyStateModel = historyState,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.searchBookContentScreen(
    launchedFromWindowId: Int,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    entry<SearchBookContentScreenNavKey.SearchBookContentScreen> {
        // Same pattern as the choose-word entry: the content is built with the window id and
        // callbacks, then invoked with the key.
        SearchBookContentScreenContent(launchedFromWindowId = launchedFromWindowId, onNavigate = onNavigate, onBack = onBack)(it)
    }
}

fun EntryProviderScope<NavKey>.searchBookContentOptionsOverview(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    entry<SearchBookContentScreenNavKey.SearchBookContentOptionsOverviewScreen> {
        SearchBookContentOptionsOverviewScreen(
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.searchBookContentOptions(onBack: () -> Unit) {
    entry<SearchBookContentScreenNavKey.SearchBookContentOptionsScreen> {
        SearchBookContentOptionsScreen(onBack = onBack)
    }
}

fun EntryProviderScope<NavKey>.smartSearchOptions(onBack: () -> Unit) {
    entry<SearchBookContentScreenNavKey.SmartSearchOptions> {
        val viewModel = viewModel<SmartSearchOptionsViewModel>()
        val state by viewModel.smartSearchOptionsStateModel.collectAsStateWithLifecycle()
        SmartSearchOptions(
            optionsStateModel = state,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.setSearchRangeScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    entry<SearchBookContentScreenNavKey.SetSearchRangeScreen> {
        // The key instance it is passed into the built content, the same way as the other Content
        // entries.
        SetSearchRangeScreenContent(onNavigate = onNavigate, onBack = onBack)(it)
    }
}

fun EntryProviderScope<NavKey>.createOrEditSearchRangeScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The key parameter searchRange carries the id of the filter to edit; the factory hands that
    // id to the view model's constructor.
    entry<SearchBookContentScreenNavKey.CreateOrEditCustomSearchRangeScreen> { searchRange ->
        val otManageSearchFilterId = searchRange.otManageSearchFilterId
        // The factory is used only when this entry's store has no CreateOrEditSearchRangeViewModel
        // yet. As a result, the id read from the first key instance fixes the view model for the
        // entry's lifetime, and a new key instance gets its own store and view model.
        val createOrEditSearchRangeViewModel = viewModel<CreateOrEditSearchRangeViewModel>(
            factory = CreateOrEditSearchRangeViewModelFactory(
                otManageSearchFilterId = otManageSearchFilterId
            )
        )
        val editState by createOrEditSearchRangeViewModel.editStateModel.collectAsStateWithLifecycle()
        CreateOrEditCustomSearchRangeScreen(
            editStateModel = editState,
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.filterResultsByBookScreen(onBack: () -> Unit) {
    entry<SearchBookContentScreenNavKey.FilterResultsByBookScreen> {
        val filterResultsByBookViewModel = viewModel<FilterResultsByBookViewModel>()
        val bookFilterState by filterResultsByBookViewModel.bookFilterStateModel.collectAsStateWithLifecycle()
        FilterResultsByBookScreen(
            bookFilterStateModel = bookFilterState,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.searchCreateAccountScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    entry<SearchBookContentScreenNavKey.SearchCreateAccountScreen> {
        // Receives the same callbacks as the other forward-capable screens and is invoked with the
        // key.
        SearchCreateAccountScreenContent(onNavigate = onNavigate, onBack = onBack)(it)
    }
}

fun EntryProviderScope<NavKey>.searchLoginScreen(
    backStack: SnapshotStateList<NavKey>,
    onBack: () -> Unit
) {
    entry<SearchBookContentScreenNavKey.SearchLoginScreen> {
        // The content is invoked with the key it and can change backStack directly instead of
        // going through onNavigate.
        SearchLoginScreenContent(backStack = backStack, onBack = onBack)(it)
    }
}
