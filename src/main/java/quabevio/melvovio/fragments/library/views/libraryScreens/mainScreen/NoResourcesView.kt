package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageText

/** Shown in place of the list when the library holds no books or audio at all. */
@Composable
fun NoResourcesView() {
    LibrarySimpleFillScreenWithMessageText(stringResource(R.string.library_no_books_or_audio))
}
