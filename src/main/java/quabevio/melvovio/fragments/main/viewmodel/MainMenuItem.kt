/*
 * Identifies which toolbar entry was clicked when passed to menuItemClicked.
 */
package quabevio.melvovio.fragments.main.viewmodel

enum class MainMenuItem {
    Drawer,
    Library,
    DailyReading,
    Store,
    Settings,
    Search,
    Ribbon,
    StudyCenter
}
