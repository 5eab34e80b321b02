/*
 * Hides the main toolbar through a new MainToolbarRepo instance and must be called from a
 * coroutine.
 */
package quabevio.melvovio.views.tutorials.firstRun

import quabevio.melvovio.fragments.main.repo.MainToolbarRepo

suspend fun hideMainToolbar() {
    MainToolbarRepo().setToolbarVisibility(false)
}
