package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

// reflection: fun LibraryViewModel.onLibraryItemClicked(ILibraryItem): Unit
