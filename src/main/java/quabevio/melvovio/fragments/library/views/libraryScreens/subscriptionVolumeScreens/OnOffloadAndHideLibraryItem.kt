package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

// reflection: fun LibraryViewModel.onOffloadAndHideLibraryItem(ILibraryItem): Unit
