/*
 * Forwards a layout-position event as a one-argument Kotlin function. It casts the argument to
 * LayoutCoordinates and passes it, with a captured state and density, to either the account-button
 * handler or the toolbar-item handler.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.unit.Density;

import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.AccountButtonsKt;
import quabevio.melvovio.fragments.main.views.MainToolbarViewsKt;

import kotlin.jvm.functions.Function1;

public final class CoordinatesCallback implements Function1 {
    /**
     * Only the constructors set this field: the density-first overload sets 0 and the state-first
     * overload sets 1, so no other value can occur.
     */
    public final int mode;
    public final MutableState state;
    public final Density density;

    // The argument order picks the callback: state first selects the toolbar variant.
    public CoordinatesCallback(MutableState state, Density density) {
        this.mode = 1;
        this.state = state;
        this.density = density;
    }

    @Override
    public final Object invoke(Object obj) {
        // An argument that is not a LayoutCoordinates throws ClassCastException before either
        // handler runs.
        switch (this.mode) {
            case 0:
                return AccountButtonsKt.onAccountButtonPositioned(this.state, this.density, (LayoutCoordinates) obj);
            default:
                return MainToolbarViewsKt.onToolbarItemPositioned(this.state, this.density, (LayoutCoordinates) obj);
        }
    }

    public CoordinatesCallback(Density density, MutableState state) {
        this.mode = 0;
        this.density = density;
        this.state = state;
    }
}
