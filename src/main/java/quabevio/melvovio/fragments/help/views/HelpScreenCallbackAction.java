/*
 * Holds a single Function1 and, on invoke, hands it to one of ten static handlers. The handlers
 * belong to the about, diagnostics, help, missing purchase, storage error, toolbar and using audio
 * screens. The class itself does nothing with function; the chosen handler decides how to call it.
 */
package quabevio.melvovio.fragments.help.views;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the help screen lambda picked by selector with the given callback
public final class HelpScreenCallbackAction implements Function0 {
    public final int selector;
    public final Function1 function;

    public HelpScreenCallbackAction(Function1 function, int selector) {
        this.selector = selector;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        Function1 function = this.function;
        // Several selectors lead to email support from different screens: 0, 6, 7, 8 and the
        // default. Selectors 1 to 3 open diagnostics tools, and 4 and 5 open about us and the
        // diagnostics menu. Every value above 8 reaches the using audio handler.
        switch (selector) {
            case 0:
                return AboutUsScreenKt$AboutUsScreen$2.navigateToEmailSupport(function);
            case 1:
                return DiagnosticsMenuScreenKt$DiagnosticsMenuScreen$2.navigateToSyncLog(function);
            case 2:
                return DiagnosticsMenuScreenKt$DiagnosticsMenuScreen$2.navigateToSupportCommands(function);
            case 3:
                return DiagnosticsMenuScreenKt$DiagnosticsMenuScreen$2.navigateToAnnotationUpdater(function);
            case 4:
                return HelpMenuScreenKt$HelpMenuScreen$2.navigateToAboutUs(function);
            case 5:
                return HelpMenuScreenKt$HelpMenuScreen$2.navigateToDiagnosticsMenu(function);
            case 6:
                return MissingPurchaseScreenKt$MissingPurchaseScreen$2.navigateToEmailSupport(function);
            case 7:
                return StorageErrorScreenKt$StorageErrorScreen$1$2.openEmailSupport(function);
            case 8:
                return ToolbarCoversTextScreenKt$ToolbarCoversTextScreen$2.navigateToEmailSupport(function);
            default:
                return UsingAudioScreenKt$UsingAudioScreen$2.onEmailSupportClick(function);
        }
    }
}
