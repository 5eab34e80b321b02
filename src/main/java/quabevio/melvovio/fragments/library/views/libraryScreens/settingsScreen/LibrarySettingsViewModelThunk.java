/*
 * Provides a no-argument callback for the library settings screen that either refreshes or resets
 * the held view model's settings, depending on the index.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen;

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;

import kotlin.jvm.functions.Function0;

// Lambda function invoker for SettingsScreen
public final class LibrarySettingsViewModelThunk implements Function0 {
    public final int index;
    public final LibraryViewModel viewModel;

    public LibrarySettingsViewModelThunk(LibraryViewModel viewModel, int index) {
        this.index = index;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        // Only 0 refreshes. Every other index, negative ones included, resets.
        switch (index) {
            case 0:
                return LibrarySettingsScreenKt$LibrarySettingsScreen$3.refreshSettings(viewModel);

            default:
                return LibrarySettingsScreenKt$LibrarySettingsScreen$3.resetSettings(viewModel);
        }
    }

}
