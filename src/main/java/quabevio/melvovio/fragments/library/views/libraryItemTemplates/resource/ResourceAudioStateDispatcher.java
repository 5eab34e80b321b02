/*
 * Wraps a Compose MutableState as a no-argument Kotlin function. Its invoke passes that state to
 * the updateState of one of three layout handlers, chosen by index, and returns the handler's
 * result.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource;

public final class ResourceAudioStateDispatcher implements kotlin.jvm.functions.Function0 {
    // Selects which resource audio layout's callback this instance runs.
    public final int index;
    public final androidx.compose.runtime.MutableState state;

    public ResourceAudioStateDispatcher(androidx.compose.runtime.MutableState mutableState, int i) {
        this.index = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        androidx.compose.runtime.MutableState mutableState = this.state;
        // Index 0 and 1 select the list and phone grid handlers. Any other index, negative or
        // large, goes to the tablet grid handler rather than failing.
        switch (i) {
            case 0:
                return LibraryListResourceAudioKt$LibraryListResourceAudio$3$5.updateState(mutableState);
            case 1:
                return LibraryPhoneGridResourceAudioKt$LibraryPhoneGridResourceAudio$7.updateState(mutableState);
            default:
                return LibraryTabletGridResourceAudioKt$LibraryTabletGridResourceAudio$7.updateState(mutableState);
        }
    }
}
