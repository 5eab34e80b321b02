package quabevio.melvovio.fragments.main.repo

suspend fun shouldLaunchFirstRunTutorial() {

    // make the toolbar unlocked again
    val mainToolbarRepo = MainToolbarRepo()
    // The toolbar is unlocked on every call, and nothing is returned.
    mainToolbarRepo.setToolbarLocked(false)
}
