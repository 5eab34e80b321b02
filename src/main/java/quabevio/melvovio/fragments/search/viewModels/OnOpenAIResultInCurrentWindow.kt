package quabevio.melvovio.fragments.search.viewModels

import quabevio.melvovio.fragments.main.repo.MainToolbarRepo

/**
 * Hides the main toolbar when an AI result is opened in the current window.
 */
internal suspend fun SearchBookContentViewModel.onOpenAIResultInCurrentWindow() {
    // A new MainToolbarRepo is made per call; only the toolbar is hidden.
    MainToolbarRepo().setToolbarVisibility(false)
}
