/*
 * Bundles a Context and a MutableState into a Function0 for three about and help screen links. The
 * two constructors take their arguments in different orders. The two-argument form fixes selector
 * at 2, which routes to the help articles action, while the three-argument form lets the caller
 * pick.
 */
package quabevio.melvovio.fragments.help.views;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

// Runs the help screen lambda picked by selector with a context and state
public final class HelpMenuContextAction implements Function0 {
    public final int selector;
    public final Context context;
    public final MutableState state;

    public HelpMenuContextAction(Context context, MutableState state) {
        this.selector = 2;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 and 1 open terms of service and privacy policy. A selector of 2, or any
        // other value, opens the help articles in the browser.
        switch (selector) {
            case 0:
                return AboutUsScreenKt$AboutUsScreen$2$1$1$3.openTermsOfService(context, state);
            case 1:
                return AboutUsScreenKt$AboutUsScreen$2$1$1$3.openPrivacyPolicy(context, state);
            default:
                return HelpMenuScreenKt$HelpMenuScreen$2$1$3.openHelpArticlesInBrowser(context, state);
        }
    }

    /**
     * state comes before context here, the reverse of the two-argument constructor. Because the
     * parameter types differ, swapped arguments fail to compile rather than mixing up the fields.
     */
    public HelpMenuContextAction(MutableState source, Context context, int selector) {
        this.selector = selector;
        this.state = source;
        this.context = context;
    }
}
