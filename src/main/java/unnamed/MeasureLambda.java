/*
 * Packs captured arguments into one Kotlin Function1 so that a Compose callback can be passed
 * around. invoke takes the callback's argument and forwards it, together with the stored state,
 * items, callback and reversed flag, to one of three routines chosen by kind. The fields are typed
 * Object because the two constructors store different types in them, and kind matches each set of
 * fields to the casts that invoke makes.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListMeasureKt;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.grid.LazyGridMeasureKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.layout.Placeable;

import quabevio.melvovio.common.DragDropState;
import quabevio.melvovio.settings.views.resourceGuideSettings.ResourceGuideSettingsKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MeasureLambda implements Function1 {
    /**
     * The first constructor takes kind from its caller, and the second constructor always sets 2.
     */
    public final int kind;
    public final Object state;

    public final Object items;

    public final Object callback;

    public final boolean reversed;

    @Override
    public final Object invoke(final Object o) {
        switch (this.kind) {
            // Here the argument is cast to a PlacementScope, and state, items and callback to
            // MutableState, List and List.
            case 0: {
                final Object c = LazyGridMeasureKt.c(
                        (MutableState)this.state,
                        (List)this.items,
                        (List)this.callback,
                        this.reversed, (Placeable.PlacementScope)o);
                return c;
            }
            case 1:{
                final Object d = LazyListMeasureKt.d(
                        (MutableState)this.state,
                        (List)this.items,
                        (List)this.callback,
                        this.reversed, (Placeable.PlacementScope)o);
                return d;
            }
            // Any kind other than 0 or 1 lands here, including the 2 set by the second
            // constructor. This branch casts the fields to the types that constructor stores, and
            // the argument to a LazyListScope.
            default: {
                final Object buildSectionItems = ResourceGuideSettingsKt.buildSectionItems(
                        (SnapshotStateList)this.state, (DragDropState)this.items,
                        this.reversed,
                        (Function1)this.callback, (LazyListScope)o);
                return buildSectionItems;
            }
        }
    }

    public MeasureLambda(
            final MutableState state,
            final List items,
            final List callback,
            final boolean reversed,
            final int kind) {
        this.kind = kind;
        this.state = state; // first constructor parameter is the 'state' field
        this.items = items; // second parameter is 'items' field
        this.callback = callback;   // third parameter is 'callback'
        this.reversed = reversed;   // fourth parameter is 'reversed'
    }

    public MeasureLambda(final SnapshotStateList state, final DragDropState items, final boolean reversed, final Function1 callback) {
        this.kind = 2;
        this.state = state;
        this.items = items;
        this.reversed = reversed;
        this.callback = callback;
    }
}
