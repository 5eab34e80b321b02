package quabevio.melvovio.fragments.main.data

/**
 * Closes the popup or dialog shown over the main view.
 */
class CloseMainPopupView : IOpenMainViewPopupEvents
