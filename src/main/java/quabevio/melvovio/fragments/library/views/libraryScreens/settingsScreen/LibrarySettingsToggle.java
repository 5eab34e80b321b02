package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Lambda function invoker for SettingsScreen
public final class LibrarySettingsToggle implements Function1 {
    /**
     * index tells the settings switches apart; each runs its onToggle.
     */
    public final int index;
    public final Function0 onToggle;

    public LibrarySettingsToggle(Function0 onToggle, int index) {
        this.index = index;
        this.onToggle = onToggle;
    }

    @Override
    public final Object invoke(Object value) {
        // Unboxing throws NullPointerException on a null value and ClassCastException on a
        // non-Boolean one.
        boolean checked = ((Boolean)value).booleanValue();
        // Every switch only runs its toggle; the checked value it reports is not used, so the
        // setting the caller passes back decides what the switch shows.
        onToggle.invoke();
        return kotlin.Unit.INSTANCE;
    }

}
