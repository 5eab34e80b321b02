/*
 * Wraps the screen's dialog MutableState as a no-argument Kotlin function. Invoke runs one of
 * three state handlers, chosen by index, and returns that handler's result.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen;

public final class ManageAudioDownloadsStateDispatcher implements kotlin.jvm.functions.Function0 {
    // Selects which state update this instance runs.
    public final int index;
    public final androidx.compose.runtime.MutableState state;

    public ManageAudioDownloadsStateDispatcher(androidx.compose.runtime.MutableState mutableState, int i) {
        this.index = i;
        this.state = mutableState;
    }

    @Override
    public final java.lang.Object invoke() {
        int i = this.index;
        androidx.compose.runtime.MutableState mutableState = this.state;
        // Index 0 calls showDialog and 1 calls hideDialog, both in
        // ManageAudioDownloadsScreenKt$ManageAudioDownloadsScreen$3. Every other index reaches
        // dismissDialog in the $3$5 class.
        switch (i) {
            case 0:
                return ManageAudioDownloadsScreenKt$ManageAudioDownloadsScreen$3.showDialog(mutableState);
            case 1:
                return ManageAudioDownloadsScreenKt$ManageAudioDownloadsScreen$3.hideDialog(mutableState);
            default:
                return ManageAudioDownloadsScreenKt$ManageAudioDownloadsScreen$3$5.dismissDialog(mutableState);
        }
    }
}
