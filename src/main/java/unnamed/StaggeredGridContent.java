/*
 * Captures every argument of a staggered grid call so it can be passed around as a two-argument
 * Function2 and run later with a Composer and an int. Two constructors fill the same fields. They
 * differ in the arrangement type and in where the spacing sits among the parameters, and each
 * records which form it was in kind. invoke uses kind to cast the stored arrangement back and to
 * choose which of the two LazyStaggeredGridDslKt functions to call.
 */
package unnamed;

import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridDslKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Composable lambda for a staggered grid; kind 0 calls the variant taking a vertical arrangement,
// kind 1 the variant taking a horizontal arrangement.
public final class StaggeredGridContent implements Function2 {
    /**
     * Set only by the constructors: 0 for the vertical-arrangement form, 1 for the horizontal one.
     */
    public final int kind;
    public final StaggeredGridCells cells;
    public final Modifier modifier;
    public final LazyStaggeredGridState state;
    public final PaddingValues contentPadding;
    public final boolean reverseLayout;
    public final float itemSpacing;
    /**
     * Typed Object because it holds an Arrangement.Vertical when kind is 0 and an
     * Arrangement.Horizontal when kind is 1; invoke casts it back according to kind.
     */
    public final Object arrangement;
    public final FlingBehavior flingBehavior;
    public final boolean userScrollEnabled;
    public final Function1 content;
    /**
     * changed and defaults are stored as given and passed unchanged to the grid call.
     */
    public final int changed;
    public final int defaults;

    /**
     * This parameter order puts the arrangement before itemSpacing, matching the argument order of
     * the kind 0 call.
     */
    public StaggeredGridContent(StaggeredGridCells cells, Modifier modifier, LazyStaggeredGridState state, PaddingValues contentPadding, boolean reverseLayout, Arrangement.Vertical arrangement, float itemSpacing, FlingBehavior flingBehavior, boolean userScrollEnabled, Function1 content, int changed, int defaults) {
        this.kind = 0;
        this.cells = cells;
        this.modifier = modifier;
        this.state = state;
        this.contentPadding = contentPadding;
        this.reverseLayout = reverseLayout;
        this.arrangement = arrangement;
        this.itemSpacing = itemSpacing;
        this.flingBehavior = flingBehavior;
        this.userScrollEnabled = userScrollEnabled;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * obj must be the Composer and obj2 a boxed Integer; a null obj2 would throw when unboxed. The
     * grid call's result is returned as it is.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Arrangement.Vertical vertical = (Arrangement.Vertical) this.arrangement;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return LazyStaggeredGridDslKt.e(cells, modifier, state, contentPadding, reverseLayout, vertical, itemSpacing, flingBehavior, userScrollEnabled, content, changed, defaults, composer, intValue);
            }
            default: {
                Arrangement.Horizontal horizontal = (Arrangement.Horizontal) this.arrangement;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return LazyStaggeredGridDslKt.a(cells, modifier, state, contentPadding, reverseLayout, itemSpacing, horizontal, flingBehavior, userScrollEnabled, content, changed, defaults, composer, intValue);
            }
        }
    }

    /**
     * Here itemSpacing comes before the arrangement, the reverse of the first constructor,
     * matching the argument order of the kind 1 call.
     */
    public StaggeredGridContent(StaggeredGridCells cells, Modifier modifier, LazyStaggeredGridState state, PaddingValues contentPadding, boolean reverseLayout, float itemSpacing, Arrangement.Horizontal arrangement, FlingBehavior flingBehavior, boolean userScrollEnabled, Function1 content, int changed, int defaults) {
        this.kind = 1;
        this.cells = cells;
        this.modifier = modifier;
        this.state = state;
        this.contentPadding = contentPadding;
        this.reverseLayout = reverseLayout;
        this.itemSpacing = itemSpacing;
        this.arrangement = arrangement;
        this.flingBehavior = flingBehavior;
        this.userScrollEnabled = userScrollEnabled;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }
}
