/*
 * Wraps one entry of the email support list as a Function0 that routes to a static handler when
 * run. All four handlers receive the same pair, callback first and function second; the selector
 * only picks which handler runs.
 */
package quabevio.melvovio.fragments.help.views;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the EmailSupportItem lambda picked by selector
public final class EmailSupportItemAction implements Function0 {
    public final int selector;
    public final Function1 function;
    public final Function0 callback;

    public EmailSupportItemAction(int selector, Function1 function, Function0 callback) {
        this.selector = selector;
        this.function = function;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Selectors 0, 1 and 2 map to missing purchase, toolbar covering text and using audio. Any
        // other value reaches the general email support action.
        switch (selector) {
            case 0:
                return HelpMenuScreenKt$EmailSupportItem$3.missingPurchaseAction(callback, function);
            case 1:
                return HelpMenuScreenKt$EmailSupportItem$3.toolbarCoversTextAction(callback, function);
            case 2:
                return HelpMenuScreenKt$EmailSupportItem$3.usingAudioAction(callback, function);
            default:
                return HelpMenuScreenKt$EmailSupportItem$3.emailSupportAction(callback, function);
        }
    }
}
