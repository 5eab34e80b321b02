/*
 * Turns a single MutableState into a Function0 whose invoke runs one of ten state updates from the
 * about, diagnostics and help screens. Both fields are final, so each instance stays tied to one
 * state object and one selector for its whole life.
 */
package quabevio.melvovio.fragments.help.views;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

// Runs the help screen lambda picked by selector on the given state
public final class HelpMenuStateAction implements Function0 {
    public final int selector;
    public final MutableState state;

    public HelpMenuStateAction(MutableState state, int selector) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        MutableState state = this.state;
        // Selectors 0 and 1 set the state true and false, and 2 and 3 show and hide loading.
        // Selectors 4 to 8 show or hide the breakout, online help and reset tutorials dialogs. Any
        // other value, including 9 or a negative number, dismisses the breakout dialog.
        switch (selector) {
            case 0:
                return AboutUsScreenKt$AboutUsScreen$2.setStateTrue(state);
            case 1:
                return AboutUsScreenKt$AboutUsScreen$2.setStateFalse(state);
            case 2:
                return DiagnosticsMenuScreenKt$DiagnosticsMenuScreen$2.showLoading(state);
            case 3:
                return DiagnosticsMenuScreenKt$DiagnosticsMenuScreen$2.hideLoading(state);
            case 4:
                return HelpMenuScreenKt$HelpMenuScreen$2.showBreakoutDialog(state);
            case 5:
                return HelpMenuScreenKt$HelpMenuScreen$2.hideOnlineHelpDialog(state);
            case 6:
                return HelpMenuScreenKt$HelpMenuScreen$2.showResetTutorialsDialog(state);
            case 7:
                return HelpMenuScreenKt$HelpMenuScreen$2.hideResetTutorialsDialog(state);
            case 8:
                return HelpMenuScreenKt$HelpMenuScreen$2$1$10.dismissResetTutorialDialog(state);
            default:
                return HelpMenuScreenKt$HelpMenuScreen$2$1$4.dismissBreakoutDialog(state);
        }
    }
}
