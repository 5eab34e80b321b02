package quabevio.melvovio.fragments.search.viewModels

import quabevio.melvovio.fragments.main.repo.MainToolbarRepo

/**
 * Hides the main toolbar when an AI result is opened in the main window.
 */
internal suspend fun SearchBookContentViewModel.onOpenAIResultInMainWindow() {
    // The result itself is not opened here; this only hides the toolbar.
    MainToolbarRepo().setToolbarVisibility(false)
}
