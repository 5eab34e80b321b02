/*
 * Declares a composable taking a split-screen flag, a starting route, a containing window, a
 * navigation controller, a view-model-change callback and a finish callback, and emitting no UI.
 */
package quabevio.melvovio.fragments.annotations.views

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum

@Composable
fun AnnotationSplitScreen(
    isSplitScreen: Boolean,
    startingRoute: String,
    containingWindowEnum: ContainingWindowEnum,
    annotationNavController: NavHostController,
    onViewModelChanged: ((newViewModel: ViewModel) -> Unit),
    finish: (() -> Unit)
) {
}
