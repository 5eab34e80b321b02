/*
 * Lets one Function1 class stand in for fourteen callbacks that each close over a single
 * Function1. The kind chooses which static helper receives the captured function and the argument.
 * Most cases cast or unbox the argument to that helper's parameter type, so the kind set at
 * construction must match what the caller passes. A mismatch raises ClassCastException, and a null
 * Boolean or Long raises NullPointerException on unboxing.
 */
package unnamed;

import android.view.View;

import androidx.compose.animation.core.SuspendAnimationKt;
import androidx.compose.foundation.gestures.AnchoredDraggableState;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.runtime.saveable.MapSaverKt;
import androidx.compose.runtime.snapshots.SnapshotIdSet;
import androidx.compose.runtime.snapshots.SnapshotKt;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.test.SemanticsSelectorKt;
import androidx.compose.ui.viewinterop.AndroidViewBindingKt;

import quabevio.melvovio.fragments.main.views.MainToolbarViewsKt;
import quabevio.melvovio.fragments.main.views.MainViewFirstLaunchKt;
import quabevio.melvovio.fragments.search.views.SearchBookContentViewKt;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.internal.ExceptionsConstructorKt;

public final class ObjectDispatchLambda implements Function1 {
    public final int kind;
    public final Function1 function;

    public ObjectDispatchLambda(Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return ((AnchoredDraggableState.Companion) null).g(this.function, obj);
            case 1:
                return AndroidViewBindingKt.c(this.function, (View) obj);
            case 2:
                return AndroidViewBindingKt.f(this.function, (View) obj);
            case 3:
                return ExceptionsConstructorKt.b(this.function, (Throwable) obj);
            case 4:
                return MainToolbarViewsKt.onMainMenuPositioned(this.function, (LayoutCoordinates) obj);
            case 5:
                // The Boolean is unboxed before the call, so the helper receives a primitive.
                return MainViewFirstLaunchKt.onNotificationsPermissionResult(this.function, ((Boolean) obj).booleanValue());
            case 6:
                // In this case and in case 11, the argument comes first and the captured function
                // second, the reverse of the order used by the other cases.
                return MapSaverKt.b((List) obj, this.function);
            case 7:
                return OffsetKt.a(this.function, (InspectorInfo) obj);
            case 8:
                return OffsetKt.c(this.function, (InspectorInfo) obj);
            case 9:
                return ProductDetailsViewKt.phoneLayoutPositioned(this.function, (LayoutCoordinates) obj);
            case 10:
                return SearchBookContentViewKt.onSearchFocusChanged(this.function, (FocusState) obj);
            case 11:
                return SemanticsSelectorKt.e((Iterable) obj, this.function);
            case 12:
                return SnapshotKt.b(this.function, (SnapshotIdSet) obj);
            // Every kind above 12, and any negative kind, reaches this branch and unboxes the
            // argument as a Long.
            default:
                return SuspendAnimationKt.g(this.function, ((Long) obj).longValue());
        }
    }
}
