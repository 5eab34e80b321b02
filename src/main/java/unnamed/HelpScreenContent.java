/*
 * Adapts a screen's composable content to the two-argument Compose callback, with kind choosing
 * the screen. invoke forwards the stored handler, action and changed values, plus the Composer and
 * Integer it receives, to one screen function. Kind 0 selects about-us, 1 the diagnostics menu, 2
 * the help menu, 3 missing purchase, 4 search content options, 5 the settings overview and 6
 * toolbar-covers-text; any other kind selects the using-audio screen.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.help.views.AboutUsScreenKt;
import quabevio.melvovio.fragments.help.views.DiagnosticsMenuScreenKt;
import quabevio.melvovio.fragments.help.views.HelpMenuScreenKt;
import quabevio.melvovio.fragments.help.views.MissingPurchaseScreenKt;
import quabevio.melvovio.fragments.help.views.ToolbarCoversTextScreenKt;
import quabevio.melvovio.fragments.help.views.UsingAudioScreenKt;
import quabevio.melvovio.fragments.search.views.SearchBookContentOptionsOverviewScreenKt;
import quabevio.melvovio.settings.views.overview.SettingsOverviewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class HelpScreenContent implements Function2 {
    public final int kind;
    public final Function1 handler;
    public final Function0 action;
    /**
     * Passed unchanged as the third argument of every screen function.
     */
    public final int changed;

    /**
     * Argument order differs from the field order: changed is the third argument and kind the
     * last.
     */
    public HelpScreenContent(Function1 function1, Function0 function0, int i, int i2) {
        this.kind = i2;
        this.handler = function1;
        this.action = function0;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be a Composer and obj2 a non-null Integer. Otherwise a ClassCastException or
        // NullPointerException is thrown before any screen function runs.
        switch (this.kind) {
            case 0:
                return AboutUsScreenKt.rerenderAboutUsScreen(this.handler, this.action, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return DiagnosticsMenuScreenKt.invokeDiagnosticsMenuScreen(this.handler, this.action, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return HelpMenuScreenKt.updateHelpMenuScreen(this.handler, this.action, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return MissingPurchaseScreenKt.recomposeMissingPurchaseScreen(this.handler, this.action, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return SearchBookContentOptionsOverviewScreenKt.recomposeSearchBookContentOptionsOverviewScreen(this.handler, this.action, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            case 5:
                return SettingsOverviewKt.recomposeSettingsOverview(this.handler, this.action, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            case 6:
                return ToolbarCoversTextScreenKt.recomposeToolbarCoversTextScreen(this.handler, this.action, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return UsingAudioScreenKt.updateUsingAudioScreen(this.handler, this.action, this.changed, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
