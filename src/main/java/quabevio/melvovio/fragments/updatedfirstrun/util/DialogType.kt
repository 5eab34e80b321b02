package quabevio.melvovio.fragments.updatedfirstrun.util

/** The overlay dialogs that may ask OpeningDialogChoreographer for a turn after launch. */
enum class DialogType {
    ExpiredSubscription
}
