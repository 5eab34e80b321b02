/*
 * Captures one library video's display inputs and renders them as a phone or tablet grid cell when
 * invoked with a Compose composer. The switching value picks the layout. All the other captured
 * values pass through unchanged, followed by the composer and the int supplied at call time.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.Video;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryPhoneGridVideoKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryTabletGridVideoKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LibraryVideoGridLambda implements Function2 {
    public final /* synthetic */ int $changed;
    public final /* synthetic */ Function0 $onAction1;
    public final /* synthetic */ Function0 $onAction2;
    public final /* synthetic */ Function0 $onAction3;
    public final /* synthetic */ Function0 $onAction4;
    public final /* synthetic */ Function0 $onAction5;
    public final /* synthetic */ Function0 $onAction6;
    public final /* synthetic */ boolean $selected;
    public final /* synthetic */ Video $video;
    /**
     * 0 selects the phone grid cell; any other value selects the tablet one.
     */
    public final /* synthetic */ int $switching_field;

    /**
     * The switching value comes last here and is kept for invoke, which does not pass it to either
     * render call.
     */
    public LibraryVideoGridLambda(Video video, boolean selected, Function0 onAction1, Function0 onAction2,
                                  Function0 onAction3, Function0 onAction4, Function0 onAction5, Function0 onAction6,
                                  int changed, int switchingField) {
        this.$switching_field = switchingField;
        this.$video = video;
        this.$selected = selected;
        this.$onAction1 = onAction1;
        this.$onAction2 = onAction2;
        this.$onAction3 = onAction3;
        this.$onAction4 = onAction4;
        this.$onAction5 = onAction5;
        this.$onAction6 = onAction6;
        this.$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$switching_field) {
            case 0: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                return LibraryPhoneGridVideoKt.LibraryPhoneGridVideo(this.$video, this.$selected, this.$onAction1, this.$onAction2, this.$onAction3, this.$onAction4, this.$onAction5, this.$onAction6, this.$changed, composer, intValue);
            }
            default: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                return LibraryTabletGridVideoKt.LibraryTabletGridVideo(this.$video, this.$selected, this.$onAction1, this.$onAction2, this.$onAction3, this.$onAction4, this.$onAction5, this.$onAction6, this.$changed, composer, intValue);
            }
        }
    }
}
