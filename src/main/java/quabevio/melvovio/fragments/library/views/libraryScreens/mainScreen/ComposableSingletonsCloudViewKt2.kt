/*
 * Supplies one stored composable lambda that fills the screen with a hidden-resources message and
 * a subtext, both read from string resources.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageTextAndSubtext

/**
 * Top-level so ComposableSingletonsCloudViewKt.lambda_2 can hold this same instance;
 * stringResource resolves text during composition.
 */
internal val allResourcesHiddenContent: @Composable () -> Unit = {
  LibrarySimpleFillScreenWithMessageTextAndSubtext(
    message =
    stringResource(id = R.string.library_all_resources_hidden),
    subtext =
    stringResource(id = R.string.library_visit_purchased_to_see_resources_again),
  )
}
