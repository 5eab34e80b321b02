/*
 * Renders the body of a split window inside the padding handed in by its caller, picking the
 * content from the window's selected tab. All inputs arrive through the constructor, and the
 * composable invoke applies them to one PaddingValues. While a drag is in progress, invoke freezes
 * the window's size along the split axis. It then drops the bottom padding for an unlocked toolbar
 * when the active tab's view model is a BibleWebViewViewModel. The resource guide and lookup tabs
 * wait on the entity database state before showing navigation, and each tab takes the back stack
 * and onNavigate from its own Nav3Controller and reports view model changes through its setter
 * callback.
 */
package quabevio.melvovio.fragments.split.views

import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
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
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.models.SplitWindowStateModel
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.fragments.study.viewModels.EntityDbViewModel
import quabevio.melvovio.fragments.study.viewModels.RelatedContentQueryWindowType
import quabevio.melvovio.fragments.study.views.EntityDbNeeded
import quabevio.melvovio.fragments.study.views.navigation.ResourceGuideNavigation
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Every input is a val, so a changed drag state, size, tab or view model reaches the UI only
 * through a new instance.
 */
class SplitWindowPaddingContent(
    private val currentlyDragging: Boolean,
    private val localConfiguration: Configuration,
    private val splitWindowData: SplitWindowDataModel,
    private val currentRGSplitViewModel: ViewModel?,
    private val currentParallelViewModel: ViewModel?,
    private val currentNotesViewModel: ViewModel?,
    private val currentLookupSplitViewModel: ViewModel?,
    private val isToolbarLocked: Boolean,
    private val width: Float,
    private val height: Float,
    private val setCurrentRGSplitViewModel: (ViewModel) -> Unit,
    private val rgNav3Controller: Nav3Controller,
    private val splitStateModel: SplitWindowStateModel,
    private val libraryViewModel: LibrarySplitViewModel,
    private val setCurrentParallelViewModel: (ViewModel) -> Unit,
    private val parNav3Controller: Nav3Controller,
    private val notesNav3Controller: Nav3Controller,
    private val setCurrentNotesViewModel: (ViewModel) -> Unit,
    private val setCurrentLookupSplitViewModel: (ViewModel) -> Unit,
    private val lookupNav3Controller: Nav3Controller
) {

    /**
     * The four back handlers all call MainViewBackHandler.onBackPressed: Second serves the
     * resource guide, Third the parallel tab, Fourth notes and First lookup.
     */
    private val onBackPressedSecond: () -> Unit = {
        MainViewBackHandler.onBackPressed()
    }

    private val onBackPressedThird: () -> Unit = {
        MainViewBackHandler.onBackPressed()
    }

    private val onBackPressedFourth: () -> Unit = {
        MainViewBackHandler.onBackPressed()
    }

    private val onBackPressedFirst: () -> Unit = { MainViewBackHandler.onBackPressed() }

    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Modifier.padding rejects negative values, so the top inset is clamped to zero.
        val topPadding = paddingValues.calculateTopPadding().coerceAtLeast(0.dp)

        val baseModifier = Modifier
        // A drag in landscape fixes the width, and one in portrait fixes the height; with no drag
        // the modifier adds no size constraint.
        val finalModifier = if (currentlyDragging) {
            if (localConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // remember keeps the width seen on the first composition of this branch, so later
                // width values are ignored while the drag lasts. For example, a drag that starts
                // at 300f stays at 300.dp; once currentlyDragging turns false the branch leaves
                // composition and the state is dropped, so the next drag captures a fresh value.
                val widthState = remember { mutableFloatStateOf(width) }
                baseModifier.width(widthState.floatValue.dp)
            } else {
                val heightState = remember { mutableFloatStateOf(height) }
                baseModifier.height(heightState.floatValue.dp)
            }
        } else {
            baseModifier
        }

        // Only the view model of the tab now shown counts. A BibleWebViewViewModel held for
        // another tab leaves this false.
        val isWebView = (
            (splitWindowData.tab == SplitWindowTabsEnum.RESOURCE_GUIDE &&
                currentRGSplitViewModel is BibleWebViewViewModel) ||
                (splitWindowData.tab == SplitWindowTabsEnum.PARALLEL &&
                    currentParallelViewModel is BibleWebViewViewModel) ||
                (splitWindowData.tab == SplitWindowTabsEnum.NOTES &&
                    currentNotesViewModel is BibleWebViewViewModel) ||
                (splitWindowData.tab == SplitWindowTabsEnum.LOOKUP &&
                    currentLookupSplitViewModel is BibleWebViewViewModel)
            )

        // Web view content gets no bottom padding unless the toolbar is locked
        val modifier = finalModifier.padding(
            top = topPadding,
            bottom = if (isToolbarLocked) {
                // A locked toolbar always gets the full bottom inset, whatever the content is.
                paddingValues.calculateBottomPadding().coerceAtLeast(0.dp)
            } else {
                if (isWebView) {
                    // For example, with the toolbar unlocked on the NOTES tab, a notes view model
                    // that is a BibleWebViewViewModel gives a bottom of 0.dp, while any other
                    // notes view model gives the caller's bottom inset.
                    0.dp
                } else {
                    paddingValues.calculateBottomPadding().coerceAtLeast(0.dp)
                }
            }
        )

        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // viewModel() resolves against the nearest ViewModelStoreOwner, so callers under the
            // same owner get the same EntityDbViewModel.
            val entityDbViewModel: EntityDbViewModel = viewModel()
            // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED,
            // and otherwise keeps the last value.
            val entityDbState by entityDbViewModel.entityDbStateModel.collectAsStateWithLifecycle()

            when (splitWindowData.tab) {
                SplitWindowTabsEnum.RESOURCE_GUIDE -> {
                    when {
                        // The initialized check comes first, so an uninitialized state shows the
                        // spinner even when needsDownload is already set.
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
                                relatedContentQueryWindowType = RelatedContentQueryWindowType.RESOURCE_GUIDE,
                                onViewModelChanged = { viewModel -> viewModel?.let(setCurrentRGSplitViewModel) },
                                isSplitWindow = true,
                                backStack = rgNav3Controller.backStack,
                                onBack = remember { onBackPressedSecond }, onNavigate = rgNav3Controller.onNavigate
                            )
                        }
                    }
                }
                SplitWindowTabsEnum.PARALLEL -> {
                    // The parallel tab does not wait on the entity database, and it forwards view
                    // model changes to its setter unchanged, nulls included if the callee sends
                    // them.
                    SplitLibraryNavigation(
                        splitStateModel = splitStateModel,
                        libraryViewModel = libraryViewModel,
                        onViewModelChanged = setCurrentParallelViewModel,
                        backStack = parNav3Controller.backStack,
                        isSplitWindowOpen = splitWindowData.isOpen(),
                        onBack = remember { onBackPressedThird }, onNavigate = parNav3Controller.onNavigate
                    )
                }
                SplitWindowTabsEnum.NOTES -> {
                    // The notes tab passes splitStateModel.onNotesLoaded through so the navigation
                    // can signal when the notes content has loaded.
                    SplitWindowNotesNavigation(
                        ContainingWindowEnum.SPLIT_WINDOW,
                        onViewModelChanged = setCurrentNotesViewModel,
                        onNotesTabLoaded = splitStateModel.onNotesLoaded,
                        backStack = notesNav3Controller.backStack,
                        onBack = remember { onBackPressedFourth },
                        onNavigate = notesNav3Controller.onNavigate
                    )
                }
                // Lookup repeats the resource guide's database gating, using the same
                // initialized-then-needsDownload order.
                SplitWindowTabsEnum.LOOKUP -> {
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
                            // The same ResourceGuideNavigation serves lookup, told apart by the
                            // LOOKUP query type, its own controller's back stack and its own view
                            // model setter.
                            ResourceGuideNavigation(
                                containingWindowEnum = ContainingWindowEnum.SPLIT_WINDOW,
                                relatedContentQueryWindowType = RelatedContentQueryWindowType.LOOKUP,
                                onViewModelChanged = { viewModel -> viewModel?.let(setCurrentLookupSplitViewModel) },
                                isSplitWindow = true,
                                backStack = lookupNav3Controller.backStack,
                                onBack = remember { onBackPressedFirst }, onNavigate = lookupNav3Controller.onNavigate
                            )
                        }
                    }
                }
            }
        }
    }
}
