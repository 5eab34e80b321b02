package quabevio.melvovio.fragments.library.events.navigate

import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum

/**
 * Posted when the library's view mode changed on a tablet, with the mode now stored.
 */
class LibraryToggleTabletViewMode(val libraryViewMode: LibraryViewModeEnum)
