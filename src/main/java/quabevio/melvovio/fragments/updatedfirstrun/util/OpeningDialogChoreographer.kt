package quabevio.melvovio.fragments.updatedfirstrun.util

/**
 * Keeps the dialogs that open over the app after launch from stacking: while the data-download
 * dialog is up no other overlay dialog gets a turn, and once one dialog type has been granted a
 * turn, other types wait for the next launch.
 */
object OpeningDialogChoreographer {
    private var dataDownloadUp = false
    private var granted: DialogType? = null

    /** Set while the data-download dialog (DownloadEntityDBDialog) is on screen. */
    @Synchronized
    fun setDataDownloadUp(isUp: Boolean) {
        dataDownloadUp = isUp
    }

    /** True when a dialog of this type may be shown now. */
    @Synchronized
    fun requestToShow(type: DialogType): Boolean {
        if (dataDownloadUp) {
            return false
        }
        if (granted != null && granted != type) {
            return false
        }
        granted = type
        return true
    }
}
