package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

// reflection: fun LibraryViewModel.onDownloadLibraryItem(ILibraryItem): Unit
