package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

// reflection: fun LibraryViewModel.toggleItemAsFavorite(ILibraryItem): Unit
