package quabevio.melvovio.fragments.search.viewModels

import quabevio.melvovio.fragments.main.repo.MainToolbarRepo

/**
 * Hides the main toolbar when an AI result is opened in the split window.
 */
internal suspend fun SearchBookContentViewModel.onOpenAIResultInSplitWindow() {
    // Only the toolbar changes here; a new repo is made each call.
    MainToolbarRepo().setToolbarVisibility(false)
}
