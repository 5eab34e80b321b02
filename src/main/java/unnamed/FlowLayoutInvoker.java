/*
 * Compose Function2 that calls FlowColumn or FlowRow again with arguments captured at
 * construction. The constructor overload sets the mode: the one that takes a Vertical arrangement
 * first and a FlowColumnOverflow sets mode 0 (column), and the one that takes a Horizontal
 * arrangement first and a FlowRowOverflow sets mode 1 (row). invoke() takes the Composer as its
 * first argument and casts the shared alignment and overflow fields back to the types that mode's
 * constructor stored, then returns Unit.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.FlowColumnOverflow;
import androidx.compose.foundation.layout.FlowLayoutKt;
import androidx.compose.foundation.layout.FlowLayoutOverflow;
import androidx.compose.foundation.layout.FlowRowOverflow;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class FlowLayoutInvoker implements Function2 {

    public final int mode;

    public final Modifier modifier;

    public final Arrangement.Horizontal horizontalArrangement;

    public final Arrangement.Vertical verticalArrangement;

    /**
     * Typed as Object because the column constructor stores an Alignment.Horizontal and the row
     * constructor an Alignment.Vertical; invoke() casts it back according to mode.
     */
    public final Object alignment;

    public final int maxItemsInEachRow;

    public final int maxLines;

    /**
     * Holds a FlowColumnOverflow in mode 0 and a FlowRowOverflow in mode 1, so the cast in
     * invoke() has to follow the mode.
     */
    public final FlowLayoutOverflow overflow;

    public final Function3 content;

    /**
     * The changed bits captured at construction; invoke() sets the lowest bit on them before
     * passing them through updateChangedFlags.
     */
    public final int changedFlags;

    public final int defaultFlags;

    public FlowLayoutInvoker(Modifier modifier,
                                     Arrangement.Vertical verticalArrangement,
                                     Arrangement.Horizontal horizontalArrangement,
                                     Alignment.Horizontal alignment,
                                     int maxItemsInEachRow,
                                     int maxLines,
                                     FlowColumnOverflow overflow,
                                     Function3 content,
                                     int changedFlags,
                                     int defaultFlags) {
        // The column overload sets mode 0, which selects the FlowColumn branch in invoke().
        mode = 0;
        this.modifier = modifier;
        this.verticalArrangement = verticalArrangement;
        this.horizontalArrangement = horizontalArrangement;
        this.alignment = alignment;
        this.maxItemsInEachRow = maxItemsInEachRow;
        this.maxLines = maxLines;
        this.overflow = overflow;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public FlowLayoutInvoker(Modifier modifier,
                                     Arrangement.Horizontal horizontalArrangement,
                                     Arrangement.Vertical verticalArrangement,
                                     Alignment.Vertical alignment,
                                     int maxItemsInEachRow,
                                     int maxLines,
                                     FlowRowOverflow overflow,
                                     Function3 content,
                                     int changedFlags,
                                     int defaultFlags) {
        // The row overload sets mode 1; invoke() treats any mode other than 0 as a row.
        mode = 1;
        this.modifier = modifier;
        this.horizontalArrangement = horizontalArrangement;
        this.verticalArrangement = verticalArrangement;
        this.alignment = alignment;
        this.maxItemsInEachRow = maxItemsInEachRow;
        this.maxLines = maxLines;
        this.overflow = overflow;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object invokerInput, Object changedFlags) {

        switch (mode) {
            case 0:
                // The casts only hold because the mode-0 constructor stored an
                // Alignment.Horizontal and a FlowColumnOverflow; the stored flags get bit 1 ORed
                // in before updateChangedFlags.
                FlowLayoutKt.FlowColumn(this.modifier, this.verticalArrangement, this.horizontalArrangement, (Alignment.Horizontal) this.alignment, this.maxItemsInEachRow, this.maxLines, (FlowColumnOverflow) this.overflow, this.content, (Composer) invokerInput, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1), this.defaultFlags);
				return kotlin.Unit.INSTANCE;

            default:
                // Mirrors the column call with the arrangements swapped, casting to
                // Alignment.Vertical and FlowRowOverflow as the mode-1 constructor stored them.
                FlowLayoutKt.FlowRow(this.modifier, this.horizontalArrangement, this.verticalArrangement, (Alignment.Vertical) this.alignment, this.maxItemsInEachRow, this.maxLines, (FlowRowOverflow) this.overflow, this.content, (Composer) invokerInput, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1), this.defaultFlags);
				return kotlin.Unit.INSTANCE;
        }
    }
}
