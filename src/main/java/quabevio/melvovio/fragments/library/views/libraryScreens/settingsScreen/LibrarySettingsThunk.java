package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen;

import kotlin.jvm.functions.Function0;

// Lambda function invoker for SettingsScreen
public final class LibrarySettingsThunk implements Function0 {
    /**
     * index picks one of six handlers. Values of 5 and above, and any negative value, all fall
     * through to the last case.
     */
    public final int index;

    public LibrarySettingsThunk(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                return LibrarySettingsScreenKt$LibrarySettingsContent$1$1.noOpClick();

            case 1:
                return LibrarySettingsScreenKt$LibrarySettingsContent$1$2$1$1.noOpClick();

            case 2:
                return LibrarySettingsScreenKt$LibrarySettingsContent$1$3.noOpClick();

            case 3:
                return LibrarySettingsScreenKt$LibrarySettingsContent$1$4.noOpClick();

            case 4:
                return LibrarySettingsScreenKt$LibrarySettingsContent$1$5.emptyAction();

            default:
                return LibrarySettingsScreenKt$LibrarySettingsContent$1$6.emptyAction();
        }
    }

}
