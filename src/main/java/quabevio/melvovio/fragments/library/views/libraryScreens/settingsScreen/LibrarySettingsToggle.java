package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Lambda function invoker for SettingsScreen
public final class LibrarySettingsToggle implements Function1 {
    /**
     * Indexes 0 to 3 call an onToggle handler, while 4 and every other value call onSwitchToggled.
     * onToggle is passed through unchanged.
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
        switch (index) {
            case 0:
                return LibrarySettingsScreenKt$LibrarySettingsContent$1$1$2.onToggle(onToggle, checked);

            case 1:
                return LibrarySettingsScreenKt$LibrarySettingsContent$1$2$1$1$2.onToggle(onToggle, checked);

            case 2:
                return LibrarySettingsScreenKt$LibrarySettingsContent$1$3$2.onToggle(onToggle, checked);

            case 3:
                return LibrarySettingsScreenKt$LibrarySettingsContent$1$4$2.onToggle(onToggle, checked);

            case 4:
                return LibrarySettingsScreenKt$LibrarySettingsContent$1$5$2.onSwitchToggled(onToggle, checked);

            default:
                return LibrarySettingsScreenKt$LibrarySettingsContent$1$6$2.onSwitchToggled(onToggle, checked);
        }
    }

}
