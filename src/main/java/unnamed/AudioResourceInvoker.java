/*
 * Adapts one of three audio-download handlers to a no-argument callback. The constructor captures
 * a context, a click callback, a mutable Compose state and a kind selector. Each invoke passes all
 * three captured values to the handler that kind picks and returns that handler's result
 * unchanged.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResourceAudioKt;

import kotlin.jvm.functions.Function0;

public final class AudioResourceInvoker implements Function0 {

    /**
     * Picks the handler: 0 goes to the list template and 1 to the phone grid template. Every other
     * value, negatives included, goes to the tablet grid template.
     */
    public final int kind;

    public final Context context;

    public final Function0 onClick;

    public final MutableState state;

    public AudioResourceInvoker(
            Context context,
            Function0 onClick,
            MutableState state,
            int kind) {
        this.kind = kind;
        this.context = context;
        this.onClick = onClick;
        this.state = state;
    }

    @Override
    public final Object
    invoke() {
        switch (kind) {
            case 0:
                return LibraryListResourceAudioKt.downloadOrPromptPermission(
                        context, onClick, state
                );
            case 1:
                return LibraryPhoneGridResourceAudioKt.onDownloadClick(
                        context, onClick, state
                );
            default:
                return LibraryTabletGridResourceAudioKt.downloadAudioOrWarn(
                        context, onClick, state
                );
        }
    }
}
