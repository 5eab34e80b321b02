package quabevio.melvovio.fragments.drawer

/**
 * A drawer part that resizes itself to DrawerLayoutUtil.calculateDrawerWidth() when the screen
 * size or orientation changes.
 */
interface IDrawerWidthUpdatable {
    fun updateDrawerWidth()
}
