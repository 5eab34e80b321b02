/*
 * Forwards a Dp value from a divider drag to the main view, together with two shared mutable
 * states. Id 0 goes to the landscape handler and any other id to the portrait one.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.Dp;

import quabevio.melvovio.fragments.main.views.MainViewKt;

import kotlin.jvm.functions.Function1;

public final class MainPaddingCallback implements Function1 {
    public final MutableState primaryState;
    public final MutableState secondaryState;
    public final int id;

    @Override
    public final Object invoke(Object object) {
        if (this.id != 0) {
            // The argument is cast to Dp, so anything else throws ClassCastException.
            Dp dp = (Dp) object;
            return MainViewKt.onPortraitDividerDrag(this.primaryState, this.secondaryState, dp);
        }
        Dp dp = (Dp) object;
        return MainViewKt.onLandscapeDividerDrag(this.primaryState, this.secondaryState, dp);
    }

    public MainPaddingCallback(MutableState mutableState, MutableState mutableState2, int n) {
        this.id = n;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
    }
}
