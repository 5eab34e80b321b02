/*
 * Captures every argument of a flow layout call and replays them when invoked with a Composer. The
 * constructor taking Alignment.Vertical sets kind 1 and leads to FlowRow; the one taking
 * Alignment.Horizontal sets kind 0 and leads to FlowColumn. Both constructors fill one shared set
 * of fields, and invoke passes the two arrangements in the order each composable declares them.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.FlowLayoutKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Content lambda that forwards its captured arguments to a flow layout composable;
 * kind 0 calls FlowLayoutKt.FlowColumn, any other kind FlowLayoutKt.FlowRow.
 */
public final class FlowLayoutContent implements Function2 {

    public final int kind;

    public final Modifier modifier;
    public final Arrangement.Horizontal horizontalArrangement;
    public final Arrangement.Vertical verticalArrangement;
    /**
     * Typed Object because it holds an Alignment.Vertical for rows and an Alignment.Horizontal for
     * columns; invoke casts it back by kind, so kind and alignment type must agree.
     */
    public final Object alignment;
    public final int maxItemsInMainAxis;
    public final int maxLinesInCrossAxis;
    public final Function3 content;
    /**
     * Changed flags for the composable call; invoke sets bit 0 and passes the result through
     * updateChangedFlags before forwarding it.
     */
    public final int index;
    public final int flags;

    public FlowLayoutContent(Modifier modifier,
                             Arrangement.Horizontal horizontalArrangement,
                             Arrangement.Vertical verticalArrangement,
                             Alignment.Vertical alignment,
                             int maxItemsInMainAxis,
                             int maxLinesInCrossAxis,
                             Function3 content,
                             int index,
                             int flags) {
        this.kind = 1;
        this.modifier = modifier;
        this.horizontalArrangement = horizontalArrangement;
        this.verticalArrangement = verticalArrangement;
        this.alignment = alignment;
        this.maxItemsInMainAxis = maxItemsInMainAxis;
        this.maxLinesInCrossAxis = maxLinesInCrossAxis;
        this.content = content;
        this.index = index;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object receiver, Object arg1) {
        if (kind == 0) {
            Composer composer = (Composer) receiver;
            int changed       = (Integer) arg1;
            FlowLayoutKt.FlowColumn(modifier, verticalArrangement, horizontalArrangement, (Alignment.Horizontal) alignment, maxItemsInMainAxis, maxLinesInCrossAxis, content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((index) | 1), flags);
				return kotlin.Unit.INSTANCE;
        } else {
            Composer composer = (Composer) receiver;
            int changed       = (Integer) arg1;
            FlowLayoutKt.FlowRow(modifier, horizontalArrangement, verticalArrangement, (Alignment.Vertical) alignment, maxItemsInMainAxis, maxLinesInCrossAxis, content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((index) | 1), flags);
				return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * The two constructors differ in arrangement order and alignment type, which is how Java tells
     * them apart; this one starts with the vertical arrangement, as FlowColumn does.
     */
    public FlowLayoutContent(Modifier modifier,
                             Arrangement.Vertical verticalArrangement,
                             Arrangement.Horizontal horizontalArrangement,
                             Alignment.Horizontal alignment,
                             int maxItemsInMainAxis,
                             int maxLinesInCrossAxis,
                             Function3 content,
                             int index,
                             int flags) {
        this.kind = 0;
        this.modifier = modifier;
        this.verticalArrangement = verticalArrangement;
        this.horizontalArrangement = horizontalArrangement;
        this.alignment = alignment;
        this.maxItemsInMainAxis = maxItemsInMainAxis;
        this.maxLinesInCrossAxis = maxLinesInCrossAxis;
        this.content = content;
        this.index = index;
        this.flags = flags;
    }
}
