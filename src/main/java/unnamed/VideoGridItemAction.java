/*
 * Function0 that forwards a grid video's long-press to the phone grid handler for variant 0 or the
 * tablet grid handler for any other variant, passing the captured selection flag, video, click
 * callback, haptic feedback and long-click callback.
 */
package unnamed;

import androidx.compose.ui.hapticfeedback.HapticFeedback;

import quabevio.melvovio.fragments.library.models.Video;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryPhoneGridVideoKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryTabletGridVideoKt;

import kotlin.jvm.functions.Function0;

public final /* synthetic */ class VideoGridItemAction implements Function0 {
    public final /* synthetic */ int variant;
    public final /* synthetic */ HapticFeedback hapticFeedback;
    public final /* synthetic */ Function0 onLongClick;
    public final /* synthetic */ Function0 onClick;
    public final /* synthetic */ Video video;
    public final /* synthetic */ boolean selectionMode;

    /**
     * Takes onClick before hapticFeedback and onLongClick last; both handlers receive
     * selectionMode, video, onClick, hapticFeedback, onLongClick in that order.
     */
    public /* synthetic */ VideoGridItemAction(boolean z, Video video, Function0 function0, HapticFeedback hapticFeedback, Function0 function02, int i) {
        this.variant = i;
        this.selectionMode = z;
        this.video = video;
        this.onClick = function0;
        this.hapticFeedback = hapticFeedback;
        this.onLongClick = function02;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Nothing is computed here; the handler's return value is passed back unchanged.
        switch (this.variant) {
            case 0:
                HapticFeedback hapticFeedback = this.hapticFeedback;
                Function0 function0 = this.onLongClick;
                return LibraryPhoneGridVideoKt.handleLongPress(this.selectionMode, this.video, this.onClick, hapticFeedback, function0);
            default:
                HapticFeedback hapticFeedback2 = this.hapticFeedback;
                Function0 function02 = this.onLongClick;
                return LibraryTabletGridVideoKt.handleGridVideoLongPress(this.selectionMode, this.video, this.onClick, hapticFeedback2, function02);
        }
    }
}
