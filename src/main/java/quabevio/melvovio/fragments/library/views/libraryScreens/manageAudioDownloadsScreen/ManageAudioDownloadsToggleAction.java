/*
 * Binds a callback and a Compose MutableState into a no-argument Kotlin function. On invoke it
 * forwards both to confirmAndDismiss and returns its result.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen;

public final class ManageAudioDownloadsToggleAction implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function0 action;
    public final androidx.compose.runtime.MutableState state;

    public ManageAudioDownloadsToggleAction(kotlin.jvm.functions.Function0 function0, androidx.compose.runtime.MutableState mutableState) {
        this.action = function0;
        this.state = mutableState;
    }

    @Override
    public final java.lang.Object invoke() {
        kotlin.jvm.functions.Function0 function0 = this.action;
        // The state goes first and the callback second, the reverse of the constructor's order.
        return ManageAudioDownloadsScreenKt$ManageAudioDownloadsScreen$3$4.confirmAndDismiss(this.state, function0);
    }
}
