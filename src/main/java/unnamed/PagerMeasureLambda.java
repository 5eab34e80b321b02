/*
 * A page-indexed lambda for pager measurement that holds a measure scope, two long padding values,
 * an item provider, orientation, both alignments, the reverse-layout flag, a page count and a map
 * of item sizes. On invoke it unboxes the page index and passes it, after all the stored values,
 * to PagerMeasureKt.b for kind 0 or to PagerMeasureKt.c for any other kind.
 */
package unnamed;

import androidx.collection.MutableIntObjectMap;
import androidx.compose.foundation.gestures.Orientation;
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope;
import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider;
import androidx.compose.foundation.pager.PagerMeasureKt;
import androidx.compose.ui.Alignment;

import kotlin.jvm.functions.Function1;

public final class PagerMeasureLambda implements Function1 {
    public final int kind;
    public final LazyLayoutMeasureScope scope;
    public final long beforeContentPadding;
    public final PagerLazyLayoutItemProvider provider;
    public final long afterContentPadding;
    public final Orientation orientation;
    public final Alignment.Horizontal horizontal;
    public final Alignment.Vertical vertical;
    public final boolean reverseLayout;
    public final int pageCount;
    /**
     * The same mutable map instance is passed to every call, so entries written through it by one
     * call are visible to later calls and to whoever else holds it.
     */
    public final MutableIntObjectMap itemSizes;

    /**
     * Every value is stored as given; kind comes last and any value other than 0 selects the
     * second target.
     */
    public PagerMeasureLambda(LazyLayoutMeasureScope scope, long beforeContentPadding,
                              PagerLazyLayoutItemProvider provider, long afterContentPadding,
                              Orientation orientation, Alignment.Horizontal horizontal, Alignment.Vertical vertical,
                              boolean reverseLayout, int pageCount, MutableIntObjectMap itemSizes, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.beforeContentPadding = beforeContentPadding;
        this.provider = provider;
        this.afterContentPadding = afterContentPadding;
        this.orientation = orientation;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.reverseLayout = reverseLayout;
        this.pageCount = pageCount;
        this.itemSizes = itemSizes;
    }

    @Override
    public final Object invoke(Object p1) {
        // Unboxing happens before the switch, so a non-Integer argument throws ClassCastException
        // whatever the kind, and a null one throws NullPointerException.
        int page = ((Integer) p1).intValue();
        switch (this.kind) {
            case 0: {
                // The stored values are passed in constructor order with the page index last.
                return PagerMeasureKt.b(
                    this.scope,
                    this.beforeContentPadding,
                    this.provider,
                    this.afterContentPadding,
                    this.orientation,
                    this.horizontal,
                    this.vertical,
                    this.reverseLayout,
                    this.pageCount,
                    this.itemSizes,
                    page);
            }
            default: {
                return PagerMeasureKt.c(
                    this.scope,
                    this.beforeContentPadding,
                    this.provider,
                    this.afterContentPadding,
                    this.orientation,
                    this.horizontal,
                    this.vertical,
                    this.reverseLayout,
                    this.pageCount,
                    this.itemSizes,
                    page);
            }
        }
    }
}
