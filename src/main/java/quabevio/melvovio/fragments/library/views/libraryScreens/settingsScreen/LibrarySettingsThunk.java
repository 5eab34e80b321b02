package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen;

import kotlin.jvm.functions.Function0;

// Lambda function invoker for SettingsScreen
public final class LibrarySettingsThunk implements Function0 {
    /**
     * index tells the six settings rows apart.
     */
    public final int index;

    public LibrarySettingsThunk(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Every settings row's own click does nothing; its setting changes through the trailing
        // switch. The index only tells the rows apart.
        return kotlin.Unit.INSTANCE;
    }

}
