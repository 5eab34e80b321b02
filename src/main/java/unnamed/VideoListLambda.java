/*
 * Implements a Kotlin no-argument function that forwards a video click to one of three library
 * layouts. Each handler gets the stored enabled flag, the three actions and the video, always in
 * the order enabled, primary, video, secondary, tertiary. Only the target layout changes with
 * variant.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.Video;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryListVideoKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryPhoneGridVideoKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryTabletGridVideoKt;

import kotlin.jvm.functions.Function0;

public final class VideoListLambda implements Function0 {
    /**
     * 0 selects the list layout and 1 the phone grid; any other value selects the tablet grid.
     */
    public final int variant;
    public final boolean enabled;
    /**
     * The three actions are stored as given and handed on unchanged; this class never invokes them
     * itself.
     */
    public final Function0 primaryAction;
    /**
     * Passed third, between the primary and secondary actions.
     */
    public final Video video;
    public final Function0 secondaryAction;
    public final Function0 tertiaryAction;

    public VideoListLambda(boolean enabled, Function0 primaryAction, Video video, Function0 secondaryAction, Function0 tertiaryAction, int variant) {
        this.variant = variant;
        this.enabled = enabled;
        this.primaryAction = primaryAction;
        this.video = video;
        this.secondaryAction = secondaryAction;
        this.tertiaryAction = tertiaryAction;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each variant forwards to the video handler of one library layout.
        switch (this.variant) {
            // The list layout handler.
            case 0: {
                boolean enabled = this.enabled;
                Function0 primaryAction = this.primaryAction;
                Video video = this.video;
                Function0 secondaryAction = this.secondaryAction;
                Function0 tertiaryAction = this.tertiaryAction;
                return LibraryListVideoKt.onListVideoClick(enabled, primaryAction, video, secondaryAction, tertiaryAction);
            }
            // The phone grid handler, with the same arguments as the list branch.
            case 1: {
                boolean enabled = this.enabled;
                Function0 primaryAction = this.primaryAction;
                Video video = this.video;
                Function0 secondaryAction = this.secondaryAction;
                Function0 tertiaryAction = this.tertiaryAction;
                return LibraryPhoneGridVideoKt.onPhoneGridVideoClick(enabled, primaryAction, video, secondaryAction, tertiaryAction);
            }
            // Catches every variant other than 0 and 1, so these values reach the tablet grid
            // handler.
            default: {
                boolean enabled = this.enabled;
                Function0 primaryAction = this.primaryAction;
                Video video = this.video;
                Function0 secondaryAction = this.secondaryAction;
                Function0 tertiaryAction = this.tertiaryAction;
                // Same argument order as the other branches.
                return LibraryTabletGridVideoKt.onTabletGridVideoClick(enabled, primaryAction, video, secondaryAction, tertiaryAction);
            }
        }
    }
}
