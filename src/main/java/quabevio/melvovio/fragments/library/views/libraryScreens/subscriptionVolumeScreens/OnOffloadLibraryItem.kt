package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

// reflection: fun LibraryViewModel.onOffloadLibraryItem(ILibraryItem): Unit
