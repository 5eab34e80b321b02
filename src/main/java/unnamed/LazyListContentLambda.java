/*
 * A composable content lambda that holds a full set of lazy list parameters and, when invoked with
 * a Composer and an int of changed flags, passes them with those two arguments to LazyDslKt.c for
 * kind 0 or to LazyDslKt.b for any other kind. Kind 0 treats the stored arrangement as vertical
 * and the alignment as horizontal; the other branch uses the opposite pair.
 */
package unnamed;

import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyDslKt;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LazyListContentLambda implements Function2 {
    public final int kind;
    public final Modifier modifier;
    public final LazyListState state;
    public final PaddingValues contentPadding;
    public final boolean reverseLayout;
    /**
     * Typed as Object because its concrete arrangement type depends on kind; it is cast only
     * inside invoke.
     */
    public final Object arrangement;
    public final Object alignment;
    public final FlingBehavior flingBehavior;
    public final boolean userScrollEnabled;
    public final Function1 content;
    public final int itemCount;
    public final int maxItems;
    /**
     * Every value is stored as given; any kind other than 0 selects the second branch, so a
     * mismatched arrangement or alignment only fails at invoke with ClassCastException.
     */
    public LazyListContentLambda(Modifier modifier, LazyListState state, PaddingValues contentPadding,
                                 boolean reverseLayout, Object arrangement, Object alignment,
                                 FlingBehavior flingBehavior, boolean userScrollEnabled,
                                 Function1 content, int itemCount, int maxItems, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.state = state;
        this.contentPadding = contentPadding;
        this.reverseLayout = reverseLayout;
        this.arrangement = arrangement;
        this.alignment = alignment;
        this.flingBehavior = flingBehavior;
        this.userScrollEnabled = userScrollEnabled;
        this.content = content;
        this.itemCount = itemCount;
        this.maxItems = maxItems;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                // Kind 0 requires a vertical arrangement and a horizontal alignment.
                Arrangement.Vertical vArrangement =
                    (Arrangement.Vertical) this.arrangement;
                androidx.compose.ui.Alignment.Horizontal hAlignment =
                    (androidx.compose.ui.Alignment.Horizontal) this.alignment;
                return LazyDslKt.c(
                    this.modifier,
                    this.state,
                    this.contentPadding,
                    this.reverseLayout,
                    vArrangement,
                    hAlignment,
                    this.flingBehavior,
                    this.userScrollEnabled,
                    this.content,
                    this.itemCount,
                    this.maxItems,
                    (Composer) p1,
                    ((Integer) p2).intValue());
            }
            default: {
                // Every kind except 0 requires a horizontal arrangement and a vertical alignment.
                Arrangement.Horizontal hArrangement =
                    (Arrangement.Horizontal) this.arrangement;
                androidx.compose.ui.Alignment.Vertical vAlignment =
                    (androidx.compose.ui.Alignment.Vertical) this.alignment;
                return LazyDslKt.b(
                    this.modifier,
                    this.state,
                    this.contentPadding,
                    this.reverseLayout,
                    hArrangement,
                    vAlignment,
                    this.flingBehavior,
                    this.userScrollEnabled,
                    this.content,
                    this.itemCount,
                    this.maxItems,
                    (Composer) p1,
                    ((Integer) p2).intValue());
            }
        }
    }
}
