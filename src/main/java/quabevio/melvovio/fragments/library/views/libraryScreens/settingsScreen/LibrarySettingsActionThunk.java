/*
 * Provides a no-argument callback for the library settings screen that applies one of five
 * settings actions to the held view model. The index picks the action. The setting is read as a
 * LibraryCoreSetting for indices 0 through 3 and as a Function0 otherwise, so whoever constructs
 * it must pair each index with the matching object.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen;

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.settings.repo.LibraryCoreSetting;

import kotlin.jvm.functions.Function0;

// Lambda function invoker for SettingsScreen
public final class LibrarySettingsActionThunk implements Function0 {
    public final int index;
    public final LibraryViewModel viewModel;
    /**
     * Typed Object because it holds either a LibraryCoreSetting or a Function0. A mismatch with
     * index fails with ClassCastException only when invoke runs, not at construction.
     */
    public final Object setting;

    public LibrarySettingsActionThunk(LibraryViewModel viewModel, Object setting, int index) {
        this.index = index;
        this.viewModel = viewModel;
        this.setting = setting;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                {
                    LibraryCoreSetting coreSetting = (LibraryCoreSetting)setting;
                    return LibrarySettingsScreenKt$LibrarySettingsScreen$3.toggleCoreSetting(viewModel, coreSetting);
                }

            case 1:
                {
                    LibraryCoreSetting coreSetting = (LibraryCoreSetting)setting;
                    return LibrarySettingsScreenKt$LibrarySettingsScreen$3.updateCoreSetting(viewModel, coreSetting);
                }

            case 2:
                {
                    LibraryCoreSetting coreSetting = (LibraryCoreSetting)setting;
                    return LibrarySettingsScreenKt$LibrarySettingsScreen$3.changeCoreSetting(viewModel, coreSetting);
                }

            case 3:
                {
                    LibraryCoreSetting coreSetting = (LibraryCoreSetting)setting;
                    return LibrarySettingsScreenKt$LibrarySettingsScreen$3.applyCoreSetting(viewModel, coreSetting);
                }

            // Any index outside 0 to 3, negatives included, lands here, so setting must then be a
            // Function0.
            default:
                {
                    Function0 action = (Function0)setting;
                    return LibrarySettingsScreenKt$LibrarySettingsScreen$3.runWithViewModel(viewModel, action);
                }
        }
    }

}
