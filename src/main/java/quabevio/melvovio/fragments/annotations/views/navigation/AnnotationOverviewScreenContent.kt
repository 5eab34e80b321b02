/*
 * Renders the annotation overview screen for one AnnotationOverviewScreen nav key. It gets an
 * AnnotationsOverviewViewModel built from the key's filters and category, collects that view
 * model's overview and FAB state flows, and passes them with the navigation callbacks to
 * AnnotationOverview. The view model is reported through viewModelChangedCallback and is
 * registered on the current lifecycle for as long as the screen stays composed. In a split window,
 * the notes-tab callback also fires once each time the screen enters composition.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModel
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModelFactory
import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverview

/**
 * Constructor values are fixed for each instance, so the split-window check and the callbacks are
 * the same on every recomposition.
 */
class AnnotationOverviewScreenContent(
    private val viewModelChangedCallback: (ViewModel) -> Unit,
    private val containingWindowEnum: ContainingWindowEnum,
    private val backstack: SnapshotStateList<NavKey>,
    private val navigateToKeyCallback: (NavKey) -> Unit,
    private val navigateBackCallback: () -> Unit,
    private val notesTabLoadedCallback: () -> Unit,
) {

    @Composable
    operator fun invoke(
        annotationOverviewScreenNavKey: AnnotationScreenNavKey.AnnotationOverviewScreen
    ) {
        val creationExtras: CreationExtras
        // The factory is used only when the owner's store holds no AnnotationsOverviewViewModel
        // yet, so the key's filter values take effect only when the view model is first created.
        val viewModelProvider = AnnotationsOverviewViewModelFactory(
            filterByTag = annotationOverviewScreenNavKey.filterByTag,
            filterByHighlighterId = annotationOverviewScreenNavKey.filterByHighlighterId,
            annotationTypeId = annotationOverviewScreenNavKey.annotationTypeId,
            initialCategoryId = annotationOverviewScreenNavKey.categoryId
        )
        // Throws IllegalStateException when the screen is composed without a ViewModelStoreOwner.
        val owner =
            LocalViewModelStoreOwner.current ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        creationExtras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        val viewModel = viewModel<AnnotationsOverviewViewModel>(
            viewModelStoreOwner = owner,
            factory = viewModelProvider,
            extras = creationExtras
        )
        // This call sits outside any effect, so it runs on every recomposition and can hand the
        // same instance to the callback repeatedly.
        viewModelChangedCallback(viewModel)
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner: if the owner changes, the view model is removed from the
        // old lifecycle before it is added to the new one, so it never observes two lifecycles at
        // once.
        DisposableEffect(lifecycleOwner) {
            lifecycleOwner.lifecycle.addObserver(viewModel)

            onDispose {
                lifecycleOwner.lifecycle.removeObserver(viewModel)
            }
        }

        // Collection pauses while the lifecycle is below STARTED, and the last value is kept until
        // collection resumes.
        val annotationOverviewModel by viewModel.annotationOverviewModel.collectAsStateWithLifecycle()
        val annotationFABModel by viewModel.annotationsFABModel.collectAsStateWithLifecycle()
        // Because backstack.size is read from a snapshot list, this call recomposes whenever
        // entries are pushed or popped.
        AnnotationOverview(
            containingWindowEnum = containingWindowEnum,
            annotationOverviewModel = annotationOverviewModel,
            annotationFABModel = annotationFABModel,
            backstackSize = backstack.size,
            navigateToKeyCallback = navigateToKeyCallback,
            navigateBackCallback = navigateBackCallback
        )
        if (containingWindowEnum == ContainingWindowEnum.SPLIT_WINDOW) {
            // Keyed on Unit, so the callback runs once when the screen enters composition and not
            // again on recomposition.
            LaunchedEffect(Unit) {
                notesTabLoadedCallback()
            }
        }
    }
}
