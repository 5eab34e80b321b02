package quabevio.melvovio.fragments.main.data

/**
 * An event on MainViewPopupRepo's bus: open a popup or dialog over the main view, or close it.
 */
interface IOpenMainViewPopupEvents
