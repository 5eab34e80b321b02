/*
 * Wraps one callback and one Compose MutableState as a no-argument Kotlin function. On invoke it
 * passes both to the runAction of one of three layout handlers, picked by index, and returns that
 * handler's result unchanged.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource;

public final class ResourceAudioDispatcher implements kotlin.jvm.functions.Function0 {
    // Selects which resource audio layout's callback this instance runs.
    public final int index;
    public final kotlin.jvm.functions.Function0 action;
    public final androidx.compose.runtime.MutableState state;

    public ResourceAudioDispatcher(kotlin.jvm.functions.Function0 function0, androidx.compose.runtime.MutableState mutableState, int i) {
        this.index = i;
        this.action = function0;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Index 0 selects the LibraryListResourceAudio handler and 1 the
        // LibraryPhoneGridResourceAudio one. Every other value, including negatives or values
        // above 2, falls through to the tablet grid handler.
        switch (this.index) {
            case 0:
                return LibraryListResourceAudioKt$LibraryListResourceAudio$3$4.runAction(this.state, this.action);
            case 1:
                return LibraryPhoneGridResourceAudioKt$LibraryPhoneGridResourceAudio$6.runAction(this.state, this.action);
            default:
                return LibraryTabletGridResourceAudioKt$LibraryTabletGridResourceAudio$6.runAction(this.state, this.action);
        }
    }
}
