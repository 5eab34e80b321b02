/*
 * Gives many single-argument Compose helpers one Function1 class; each helper is selected by the
 * variant number given at construction. Variants 0 to 16 pass the raw object to SaversKt members,
 * and 17 to 19 pass it to Savers_androidKt members. From 20 on, the argument is first cast to the
 * type its target takes. Any value past 28, or below 0, treats the argument as a Long for
 * SelectionRegistrarImpl.c.
 */
package unnamed;

import androidx.compose.animation.core.AnimationVector2D;
import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.gestures.ScrollableKt;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.foundation.selection.SelectableGroupKt;
import androidx.compose.foundation.text.selection.SelectionMagnifierKt;
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.Savers_androidKt;

import quabevio.melvovio.fragments.library.views.common.SearchViewKt;

import kotlin.jvm.functions.Function1;

public final class SaversDispatcher implements Function1 {
    /**
     * The only state held, so two instances with the same variant behave identically.
     */
    public final int variant;

    public SaversDispatcher(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // In variants 20 onward a wrongly typed argument throws ClassCastException. Variants 0 to
        // 19 accept any object and leave checking to their targets.
        switch (this.variant) {
            case 0:
                return SaversKt.N(obj);
            case 1:
                return SaversKt.d(obj);
            case 2:
                return SaversKt.M(obj);
            case 3:
                return SaversKt.i(obj);
            case 4:
                return SaversKt.I(obj);
            case 5:
                return SaversKt.K(obj);
            case 6:
                return SaversKt.C(obj);
            case 7:
                return SaversKt.h(obj);
            case 8:
                return SaversKt.r(obj);
            case 9:
                return SaversKt.x(obj);
            case 10:
                return SaversKt.t(obj);
            case 11:
                return SaversKt.s(obj);
            case 12:
                return SaversKt.R(obj);
            case 13:
                return SaversKt.z(obj);
            case 14:
                return SaversKt.H(obj);
            case 15:
                return SaversKt.f(obj);
            case 16:
                return SaversKt.q(obj);
            case 17:
                return Savers_androidKt.e(obj);
            case 18:
                return Savers_androidKt.c(obj);
            case 19:
                return Savers_androidKt.a(obj);
            case 20:
                return ScrollState.c((Integer) obj);
            case 21:
                return ScrollableKt.a((PointerInputChange) obj);
            case 22:
                // Variants 22 to 25 each pick a different SearchViewKt span function for a lazy
                // grid item scope.
                return SearchViewKt.fullLineGridSpanOne((LazyGridItemSpanScope) obj);
            case 23:
                return SearchViewKt.fullLineGridSpanSix((LazyGridItemSpanScope) obj);
            case 24:
                return SearchViewKt.fullLineGridSpanSeven((LazyGridItemSpanScope) obj);
            case 25:
                return SearchViewKt.fullLineGridSpanEight((LazyGridItemSpanScope) obj);
            case 26:
                return SelectableGroupKt.a((SemanticsPropertyReceiver) obj);
            case 27:
                return SelectionMagnifierKt.a((Offset) obj);
            case 28:
                return SelectionMagnifierKt.b((AnimationVector2D) obj);
            default:
                // A null argument passes the cast because it is not unboxed here.
                return SelectionRegistrarImpl.c((Long) obj);
        }
    }
}
