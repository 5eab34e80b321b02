/*
 * Captures one list and hands it, together with the call argument, to either a pager placement
 * step or a sequence step, chosen by mode.
 */
package unnamed;

import androidx.compose.foundation.pager.PagerMeasureKt;
import androidx.compose.ui.layout.Placeable;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt___SequencesKt$minus$4;

public final class ListPlacementFunction implements Function1 {
    public final int mode;
    public final List list;

    public ListPlacementFunction(List list, int mode) {
        this.mode = mode;
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                return PagerMeasureKt.a(this.list, (Placeable.PlacementScope) obj);
            // Any mode other than 0 lands here, and the argument is passed on uncast, so this
            // branch accepts any object.
            default:
                return SequencesKt___SequencesKt$minus$4.a(this.list, obj);
        }
    }
}
