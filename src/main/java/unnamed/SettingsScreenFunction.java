/*
 * Wraps one of four composable entry points as a Function2. invoke casts its two arguments to
 * Composer and Integer. It passes them, after the stored title and subtitle providers and flags,
 * to the entry point that kind selects.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.displaySettings.views.DisplaySettingsViewsKt;
import quabevio.melvovio.fragments.help.views.DiagnosticsMenuScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeFilterScreenKt;
import quabevio.melvovio.settings.views.fontSettings.FontSettingsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingsScreenFunction implements Function2 {
    public final int flags;
    public final Function0 title;
    public final Function0 subtitle;
    /**
     * Fixed at construction; it is the last constructor argument, after flags.
     */
    public final int kind;

    public SettingsScreenFunction(Function0 title, Function0 subtitle, int flags, int kind) {
        this.kind = kind;
        this.title = title;
        this.subtitle = subtitle;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                return DiagnosticsMenuScreenKt.invokeDiagnosticsEmailPopup(this.title, this.subtitle, this.flags, (Composer) composer, (Integer) changed);
            case 1:
                return DisplaySettingsViewsKt.fontSizeUpdate(this.title, this.subtitle, this.flags, (Composer) composer, (Integer) changed);
            case 2:
                return FontSettingsKt.runNotesFontSettings(this.title, this.subtitle, this.flags, (Composer) composer, (Integer) changed);
            // Any kind other than 0, 1 and 2, including negatives, reaches
            // SubscriptionVolumeFilterScreenKt.
            default:
                return SubscriptionVolumeFilterScreenKt.updateFilterTopBar(this.title, this.subtitle, this.flags, (Composer) composer, (Integer) changed);
        }
    }
}
