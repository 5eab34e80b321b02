package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen

// Action that does nothing when invoked
private object OffloadTrackNoopAction : () -> Unit {
    /**
     * Kept empty; as an object, every use is the same instance.
     */
    override fun invoke() {
    }
}
