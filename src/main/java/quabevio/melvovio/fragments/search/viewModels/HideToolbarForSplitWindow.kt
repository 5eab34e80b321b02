/*
 * Hides the main toolbar by asking a new MainToolbarRepo to set its visibility false.
 */
package quabevio.melvovio.fragments.search.viewModels

import quabevio.melvovio.fragments.main.repo.MainToolbarRepo

internal suspend fun hideToolbarForSplitWindow() {
    MainToolbarRepo().setToolbarVisibility(false)
}
