package quabevio.melvovio.fragments.search.viewModels

import quabevio.melvovio.fragments.main.repo.MainToolbarRepo

/**
 * Hides the main toolbar when a search hit is opened in the current window.
 */
internal suspend fun SearchBookContentViewModel.onOpenResultInCurrentWindow() {
    // This does not open the hit; it only hides the toolbar.
    MainToolbarRepo().setToolbarVisibility(false)
}
