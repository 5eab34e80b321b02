/*
 * Packs the arguments of one of three composable calls, including one float kept in its own
 * primitive field, into a Kotlin Function2 that can be replayed with a Composer and a boxed int.
 * Each constructor fixes kind to 0, 1 or 2 and fills first, second and third. When called, invoke
 * casts these back in the target's order and appends changedFlags, the Composer and the unboxed
 * p2.
 */
package unnamed;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum;
import quabevio.melvovio.fragments.library.views.common.ScrubberSliderKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.ClosedFloatingPointRange;

public final class ComposableRowLambda implements Function2 {
    // Selects which composable invoke() restarts.
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Kept as a primitive float outside the Object slots, so it reaches the target without boxing.
     * It is the third argument for kind 0, the second for kind 1 and the fourth for kind 2.
     */
    public final float offset;
    public final Object third;
    public final int changedFlags;

    public ComposableRowLambda(
            RowScope rowScope,
            String title,
            float spacerAmount,
            Function0 onReadClick,
            int changedFlags) {
        super();
        this.kind = 0;
        this.first = rowScope;
        this.second = title;
        this.offset = spacerAmount;
        this.third = onReadClick;
        this.changedFlags = changedFlags;
    }

    /**
     * Builds kind 1: the float is taken second and also passed second, while the enum and the
     * Function0 fill slots second and third.
     */
    public ComposableRowLambda(
            LibraryVideoItem videoItem,
            float spacerAmount,
            LibraryViewModeEnum videoItem2,
            Function0 libraryViewModeEnum,
            int onClick) {
        super();
        this.kind = 1;
        this.first = videoItem;
        this.offset = spacerAmount;
        this.second = videoItem2;
        this.third = libraryViewModeEnum;
        this.changedFlags = onClick;
    }

    /**
     * Builds kind 2: the float comes fourth and the final int becomes changedFlags, matching
     * restartScrubberSlider's argument order.
     */
    public ComposableRowLambda(
            Function1 onValueChange,
            ClosedFloatingPointRange showFullSlider,
            MutableState fullSliderValue,
            float maxWidth,
            int value) {
        super();
        this.kind = 2;
        this.first = onValueChange;
        this.second = showFullSlider;
        this.third = fullSliderValue;
        this.offset = maxWidth;
        this.changedFlags = value;
    }

    /**
     * p2 must be a non-null Integer because every branch unboxes it; the captured changedFlags
     * always goes just before the Composer.
     */
    @Override
    public Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                RowScope rowScope = (RowScope) this.first;
                String title = (String) this.second;
                Function0 videoItem2 = (Function0) this.third;
                Composer composer = (Composer) p1;
                // This local holds p2 and shadows the field, so the captured flags are read as
                // this.changedFlags. The same applies in the other two branches.
                int changedFlags = (Integer) p2;
                return AnnotationNoteEditorScreenKt.restartNoteEditorRowButton(
                        rowScope,
                        title,
                        offset,
                        videoItem2,
                        this.changedFlags,
                        composer,
                        changedFlags);
            }
            case 1: {
                LibraryVideoItem videoItem = (LibraryVideoItem) this.first;
                LibraryViewModeEnum libraryViewModeEnum = (LibraryViewModeEnum) this.second;
                Function0 videoItem2 = (Function0) this.third;
                Composer composer = (Composer) p1;
                int changedFlags = (Integer) p2;
                return LibraryVideoScreenKt.restartLibraryVideoItem(
                        videoItem,
                        offset,
                        libraryViewModeEnum,
                        videoItem2,
                        this.changedFlags,
                        composer,
                        changedFlags);
            }
            // Every constructor sets kind to 0, 1 or 2 and the field is final, so only kind 2
            // reaches this branch.
            default: {
                Function1 onValueChange = (Function1) this.first;
                ClosedFloatingPointRange showFullSlider = (ClosedFloatingPointRange) this.second;
                MutableState fullSliderValue = (MutableState) this.third;
                Composer composer = (Composer) p1;
                int changedFlags = (Integer) p2;
                return ScrubberSliderKt.restartScrubberSlider(
                        onValueChange,
                        showFullSlider,
                        fullSliderValue,
                        offset,
                        this.changedFlags,
                        composer,
                        changedFlags);
            }
        }
    }
}
