/*
 * Captures the arguments of a contextual flow layout call so that invoke can repeat it with a new
 * Composer. The first constructor sets mode 0, which calls ContextualFlowRow; the second sets mode
 * 1, which calls ContextualFlowColumn. Both modes keep the cross-axis alignment and the overflow
 * in shared fields typed loosely enough for either orientation, and invoke casts them back
 * according to the mode.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ContextualFlowColumnOverflow;
import androidx.compose.foundation.layout.ContextualFlowLayoutKt;
import androidx.compose.foundation.layout.ContextualFlowRowOverflow;
import androidx.compose.foundation.layout.FlowLayoutOverflow;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class ContextualFlowLayoutLambda implements Function2 {
    /**
     * Set by the constructor chosen; invoke sends any value other than 0 to the column branch.
     */
    public final int mode;
    public final int maxItemsInMainAxis;
    public final Modifier modifier;
    public final Arrangement.Horizontal horizontalArrangement;
    public final Arrangement.Vertical verticalArrangement;
    /**
     * Holds an Alignment.Vertical in mode 0 and an Alignment.Horizontal in mode 1; invoke casts it
     * according to the mode.
     */
    public final Object crossAxisAlignment;
    public final int maxLines;
    public final int changedBits;
    /**
     * Holds a ContextualFlowRowOverflow in mode 0 and a ContextualFlowColumnOverflow in mode 1.
     */
    public final FlowLayoutOverflow overflow;
    public final Function4 content;
    /**
     * This value, with bit 0 set and run through updateChangedFlags, is what invoke passes right
     * after the composer; flags is passed last, unchanged.
     */
    public final int itemCount;
    public final int flags;

    public ContextualFlowLayoutLambda(int maxItemsInMainAxis, Modifier modifier, Arrangement.Horizontal horizontalArrangement, Arrangement.Vertical verticalArrangement, Alignment.Vertical verticalAlignment, int maxLines, int changedBits, ContextualFlowRowOverflow rowOverflow, Function4 contentBlock, int itemCount, int flags) {
        this.mode = 0;
        this.maxItemsInMainAxis = maxItemsInMainAxis;
        this.modifier = modifier;
        this.horizontalArrangement = horizontalArrangement;
        this.verticalArrangement = verticalArrangement;
        this.crossAxisAlignment = verticalAlignment;
        this.maxLines = maxLines;
        this.changedBits = changedBits;
        this.overflow = rowOverflow;
        this.content = contentBlock;
        this.itemCount = itemCount;
        this.flags = flags;
    }

    /**
     * Column variant: the arrangements arrive vertical first, and invoke passes them in that same
     * order, while the row call takes the horizontal one first.
     */
    public ContextualFlowLayoutLambda(int maxItemsInMainAxis, Modifier modifier, Arrangement.Vertical verticalArrangement, Arrangement.Horizontal horizontalArrangement, Alignment.Horizontal horizontalAlignment, int maxLines, int changedBits, ContextualFlowColumnOverflow columnOverflow, Function4 contentBlock, int itemCount, int flags) {
        this.mode = 1;
        this.maxItemsInMainAxis = maxItemsInMainAxis;
        this.modifier = modifier;
        this.verticalArrangement = verticalArrangement;
        this.horizontalArrangement = horizontalArrangement;
        this.crossAxisAlignment = horizontalAlignment;
        this.maxLines = maxLines;
        this.changedBits = changedBits;
        this.overflow = columnOverflow;
        this.content = contentBlock;
        this.itemCount = itemCount;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.mode) {
            case 0:
                Alignment.Vertical vertical = (Alignment.Vertical) this.crossAxisAlignment;
                ContextualFlowRowOverflow contextualFlowRowOverflow = (ContextualFlowRowOverflow) this.overflow;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) flagsArg;
                // Stored values are passed in the row constructor's order, and Unit is returned.
                ContextualFlowLayoutKt.ContextualFlowRow(this.maxItemsInMainAxis, this.modifier, this.horizontalArrangement, this.verticalArrangement, vertical, this.maxLines, this.changedBits, contextualFlowRowOverflow, this.content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.itemCount) | 1), this.flags);
				return kotlin.Unit.INSTANCE;
            default:
                Alignment.Horizontal horizontal = (Alignment.Horizontal) this.crossAxisAlignment;
                ContextualFlowColumnOverflow contextualFlowColumnOverflow = (ContextualFlowColumnOverflow) this.overflow;
                Composer columnComposer = (Composer) composerArg;
                int columnFlags = (Integer) flagsArg;
                // Same call shape for the column, with the vertical arrangement ahead of the
                // horizontal one.
                ContextualFlowLayoutKt.ContextualFlowColumn(this.maxItemsInMainAxis, this.modifier, this.verticalArrangement, this.horizontalArrangement, horizontal, this.maxLines, this.changedBits, contextualFlowColumnOverflow, this.content, columnComposer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.itemCount) | 1), this.flags);
				return kotlin.Unit.INSTANCE;
        }
    }
}
