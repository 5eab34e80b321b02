package quabevio.melvovio.fragments.library.events

/**
 * Posted when the user enters favorites editing in the library, so the split library reloads its list.
 */
class FavoritesEdited
