/*
 * Captures every argument of a Compose pager call so that the call can be made later as a
 * (Composer, Integer) function. The variant chooses between two PagerKt members and decides how
 * alignment is cast. Every other captured value reaches either member in the same order, followed
 * by the Composer and the unboxed integer supplied to invoke.
 */
package unnamed;

import androidx.compose.foundation.OverscrollEffect;
import androidx.compose.foundation.gestures.TargetedFlingBehavior;
import androidx.compose.foundation.gestures.snapping.SnapPosition;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.pager.PageSize;
import androidx.compose.foundation.pager.PagerKt;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class PagerContentLambda implements Function2 {
    public final int variant;
    /**
     * Apart from casting alignment, this class reads none of these values and only forwards them.
     */
    public final PagerState pagerState;
    public final Modifier modifier;
    public final PaddingValues contentPadding;
    public final PageSize pageSize;
    public final int beyondBoundsPageCount;
    public final float pageSpacing;
    // Alignment.Horizontal for variant 0, Alignment.Vertical otherwise
    public final Object alignment;
    public final TargetedFlingBehavior flingBehavior;
    public final boolean reverseLayout;
    public final boolean userScrollEnabled;
    public final Function1 keyFunction;
    public final NestedScrollConnection nestedScrollConnection;
    public final SnapPosition snapPosition;
    public final OverscrollEffect overscrollEffect;
    public final Function4 pageContent;
    /**
     * changed, changed1 and changed2 are handed to the target in that order, just before the
     * Composer.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;

    /**
     * The variant is the last parameter. alignment is typed Object because the type it needs
     * depends on the variant, so passing the wrong orientation fails with ClassCastException only
     * when invoke runs.
     */
    public PagerContentLambda(PagerState pagerState, Modifier modifier, PaddingValues contentPadding, PageSize pageSize,
            int beyondBoundsPageCount, float pageSpacing, Object alignment, TargetedFlingBehavior flingBehavior,
            boolean reverseLayout, boolean userScrollEnabled, Function1 keyFunction,
            NestedScrollConnection nestedScrollConnection, SnapPosition snapPosition, OverscrollEffect overscrollEffect,
            Function4 pageContent, int changed, int changed1, int changed2, int variant) {
        this.variant = variant;
        this.pagerState = pagerState;
        this.modifier = modifier;
        this.contentPadding = contentPadding;
        this.pageSize = pageSize;
        this.beyondBoundsPageCount = beyondBoundsPageCount;
        this.pageSpacing = pageSpacing;
        this.alignment = alignment;
        this.flingBehavior = flingBehavior;
        this.reverseLayout = reverseLayout;
        this.userScrollEnabled = userScrollEnabled;
        this.keyFunction = keyFunction;
        this.nestedScrollConnection = nestedScrollConnection;
        this.snapPosition = snapPosition;
        this.overscrollEffect = overscrollEffect;
        this.pageContent = pageContent;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // There are two branches only: 0 selects PagerKt.i and every other value selects
        // PagerKt.f, so variants 1 and 7 behave the same.
        switch (this.variant) {
            case 0:
                // obj must be the Composer and obj2 a non-null Integer, because it is unboxed
                // before the call.
                return PagerKt.i(this.pagerState, this.modifier, this.contentPadding, this.pageSize, this.beyondBoundsPageCount, this.pageSpacing, (Alignment.Horizontal) this.alignment, this.flingBehavior, this.reverseLayout, this.userScrollEnabled, this.keyFunction, this.nestedScrollConnection, this.snapPosition, this.overscrollEffect, this.pageContent, this.changed, this.changed1, this.changed2, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return PagerKt.f(this.pagerState, this.modifier, this.contentPadding, this.pageSize, this.beyondBoundsPageCount, this.pageSpacing, (Alignment.Vertical) this.alignment, this.flingBehavior, this.reverseLayout, this.userScrollEnabled, this.keyFunction, this.nestedScrollConnection, this.snapPosition, this.overscrollEffect, this.pageContent, this.changed, this.changed1, this.changed2, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
