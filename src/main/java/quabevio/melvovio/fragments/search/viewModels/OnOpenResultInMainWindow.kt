package quabevio.melvovio.fragments.search.viewModels

import quabevio.melvovio.fragments.main.repo.MainToolbarRepo

/**
 * Hides the main toolbar when a search hit is opened in the main window.
 */
internal suspend fun SearchBookContentViewModel.onOpenResultInMainWindow() {
    // A fresh MainToolbarRepo is made per call; only visibility is changed.
    MainToolbarRepo().setToolbarVisibility(false)
}
