package quabevio.melvovio.fragments.split.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.views.navigation.SplitWindowNotesNavigation
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.library.views.librarySplitScreens.navigation.SplitLibraryNavigation
import quabevio.melvovio.fragments.main.util.MainViewBackHandler
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.models.SplitWindowStateModel
import quabevio.melvovio.fragments.split.viewModels.SplitWindowViewModel
import quabevio.melvovio.fragments.split.viewModels.SplitWindowViewModelFactory
import quabevio.melvovio.fragments.study.viewModels.EntityDbViewModel
import quabevio.melvovio.fragments.study.viewModels.RelatedContentQueryWindowType
import quabevio.melvovio.fragments.study.views.EntityDbNeeded
import quabevio.melvovio.fragments.study.views.navigation.ResourceGuideNavigation
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The split window's tab navigations as SplitWindow shows them: each tab's navigation over its own
 * controller, handing the tab's current view model to its setter. The Resource Guide and Lookup tabs
 * wait for the entity database as SplitWindowPaddingContent does.
 */

/** The split window's state model, from the split window view model MainView holds. */
@Composable
private fun rememberSplitStateModel(): SplitWindowStateModel {
    val splitWindowViewModel: SplitWindowViewModel = viewModel(factory = SplitWindowViewModelFactory {})
    val splitStateModel by splitWindowViewModel.splitStateModel.collectAsStateWithLifecycle()
    return splitStateModel
}

@Composable
private fun EntityDbSplitNav(
    relatedContentQueryWindowType: RelatedContentQueryWindowType,
    nav3controller: Nav3Controller,
    setCurrentViewModelObject: (ViewModel) -> Unit
) {
    val entityDbViewModel: EntityDbViewModel = viewModel()
    val entityDbState by entityDbViewModel.entityDbStateModel.collectAsStateWithLifecycle()
    when {
        !entityDbState.initialized -> {
            LoadingSpinnerFillSizeAndCenter(
                color = QuabeVioTheme.colors.otAccentColor
            )
        }
        entityDbState.needsDownload -> {
            EntityDbNeeded(entityDbState)
        }
        else -> {
            ResourceGuideNavigation(
                containingWindowEnum = ContainingWindowEnum.SPLIT_WINDOW,
                relatedContentQueryWindowType = relatedContentQueryWindowType,
                onViewModelChanged = { viewModel -> viewModel?.let(setCurrentViewModelObject) },
                isSplitWindow = true,
                backStack = nav3controller.backStack,
                onBack = { MainViewBackHandler.onBackPressed() },
                onNavigate = nav3controller.onNavigate
            )
        }
    }
}

@Composable
fun ResourceGuideSplitNav(
    nav3controller: Nav3Controller,
    currentViewModelObject: ViewModel?,
    setCurrentViewModelObject: (ViewModel) -> Unit
) {
    EntityDbSplitNav(RelatedContentQueryWindowType.RESOURCE_GUIDE, nav3controller, setCurrentViewModelObject)
}

@Composable
fun ParallelBibleSplitNav(
    librarySplitViewModel: LibrarySplitViewModel,
    parallelBibleSplitNav3Controller: Nav3Controller,
    parallelBibleSplitViewModel: ViewModel?,
    setCurrentParallelSplitViewModel: (ViewModel) -> Unit
) {
    // Shown only while the split window is open on the Parallel tab.
    SplitLibraryNavigation(
        splitStateModel = rememberSplitStateModel(),
        libraryViewModel = librarySplitViewModel,
        onViewModelChanged = setCurrentParallelSplitViewModel,
        isSplitWindowOpen = true,
        backStack = parallelBibleSplitNav3Controller.backStack,
        onBack = { MainViewBackHandler.onBackPressed() },
        onNavigate = parallelBibleSplitNav3Controller.onNavigate
    )
}

@Composable
fun NotesSplitNav(
    splitWindowData: SplitWindowDataModel,
    librarySplitViewModel: LibrarySplitViewModel,
    notesSplitNav3Controller: Nav3Controller,
    notesSplitViewModel: ViewModel?,
    setCurrentNotesSplitViewModel: (ViewModel) -> Unit
) {
    SplitWindowNotesNavigation(
        ContainingWindowEnum.SPLIT_WINDOW,
        onViewModelChanged = setCurrentNotesSplitViewModel,
        onNotesTabLoaded = rememberSplitStateModel().onNotesLoaded,
        backStack = notesSplitNav3Controller.backStack,
        onBack = { MainViewBackHandler.onBackPressed() },
        onNavigate = notesSplitNav3Controller.onNavigate
    )
}

@Composable
fun LookupSplitNav(
    splitWindowData: SplitWindowDataModel,
    librarySplitViewModel: LibrarySplitViewModel,
    lookupSplitNav3Controller: Nav3Controller,
    lookupSplitViewModel: ViewModel?,
    setCurrentLookupSplitViewModel: (ViewModel) -> Unit
) {
    EntityDbSplitNav(RelatedContentQueryWindowType.LOOKUP, lookupSplitNav3Controller, setCurrentLookupSplitViewModel)
}
