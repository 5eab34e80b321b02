/*
 * Captures the arguments of one of five composable calls so they can be replayed later as a
 * two-argument Kotlin function taking a Composer and an int. Each constructor fixes kind at a
 * value from 0 to 4 and fills the shared slots with values whose types differ by kind. invoke
 * casts the slots back to those types and forwards them, with the stored changeBits and both
 * invoke arguments, to the matching composable function, returning its result. Slot names do not
 * describe what they hold for every kind, so the constructor for a kind is the reference for each
 * slot's contents.
 */
package unnamed;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import quabevio.melvovio.fragments.search.views.CreateOrEditSearchRangeScreenKt;
import quabevio.melvovio.fullscreenAd.views.FullscreenAdComposableKt;
import quabevio.melvovio.store.stateModels.StoreProductPageStateModel;
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel;
import quabevio.melvovio.store.views.ProductDetailsViewKt;
import quabevio.melvovio.store.views.RecommendedItemsViewKt;
import quabevio.melvovio.store.views.StoreAccountViewKt;

import java.util.List;
import java.util.Map;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableSlotLambda implements Function2 {
    /**
     * Chooses the branch in invoke; only the constructors set it, and each value belongs to one
     * constructor's parameter types.
     */
    public final int kind;
    /**
     * Untyped slots reused across kinds: kind 3 keeps a List here and a String in onBack, while
     * kind 4 keeps a String here and an ImageVector in onBack.
     */
    public final Object scope;
    public final Object state;
    public final boolean flag;
    /**
     * Typed as Function because kind 3 stores a Function2 here while the other kinds store a
     * Function0.
     */
    public final Function onPrimary;
    public final Object onSecondary;
    public final Object onBack;
    /**
     * Passed unchanged as the argument just after the captured values and before the Composer.
     */
    public final int changeBits;

    /**
     * Kind 2; on replay flag is passed after the state model rather than first.
     */
    public ComposableSlotLambda(BoxScope scope, StoreProductPageStateModel state, boolean flag, Function0 onPrimary, Function0 onSecondary, Function0 onBack, int changeBits) {
        this.kind = 2;
        this.scope = scope;
        this.state = state;
        this.flag = flag;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onBack = onBack;
        this.changeBits = changeBits;
    }

    /**
     * Kind 4; the String scope and ImageVector onBack are handed to the store account top bar.
     */
    public ComposableSlotLambda(boolean flag, String scope, ImageVector onBack, Function1 state, Function0 onPrimary, Function0 onSecondary, int changeBits) {
        this.kind = 4;
        this.flag = flag;
        this.scope = scope;
        this.onBack = onBack;
        this.state = state;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.changeBits = changeBits;
    }

    /**
     * Kind 3; onPrimary holds a Function2 and onSecondary a Map for the recommended screen.
     */
    public ComposableSlotLambda(boolean flag, List scope, Function2 onPrimary, Map onSecondary, String onBack, RecommendedSubscriptionAdViewModel state, int changeBits) {
        this.kind = 3;
        this.flag = flag;
        this.scope = scope;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onBack = onBack;
        this.state = state;
        this.changeBits = changeBits;
    }

    /**
     * Kind 1; onSecondary and onBack hold Function1 values, unlike the Function0 callbacks of
     * other kinds.
     */
    public ComposableSlotLambda(boolean flag, FullscreenAdRecord scope, Function1 state, Function0 onPrimary, Function1 onSecondary, Function1 onBack, int changeBits) {
        this.kind = 1;
        this.flag = flag;
        this.scope = scope;
        this.state = state;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onBack = onBack;
        this.changeBits = changeBits;
    }

    /**
     * Kind 0; flag follows the BoxScope on replay, and the Function1 in state is passed last.
     */
    public ComposableSlotLambda(BoxScope scope, boolean flag, Function0 onPrimary, Function0 onSecondary, Function0 onBack, Function1 state, int changeBits) {
        this.kind = 0;
        this.scope = scope;
        this.flag = flag;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onBack = onBack;
        this.state = state;
        this.changeBits = changeBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 must be the Composer; the target's return value is handed back unchanged.
        switch (kind) {
            case 0:
                Function0 onPrimary = (Function0) this.onPrimary;
                Function0 onSecondary = (Function0) this.onSecondary;
                Function0 onBack = (Function0) this.onBack;
                Function1 state = (Function1) this.state;
                Composer composer = (Composer) p1;
                // p2 is unboxed, so invoke must receive an Integer; null there throws a
                // NullPointerException.
                int int1 = (Integer) p2;
                return CreateOrEditSearchRangeScreenKt.recomposeMoreOptions((BoxScope) this.scope, this.flag, onPrimary, onSecondary, onBack, state, this.changeBits, composer, int1);
            case 1:
                FullscreenAdRecord scope = (FullscreenAdRecord) this.scope;
                Function1 state2 = (Function1) this.state;
                Function0 onPrimary2 = (Function0) this.onPrimary;
                Function1 onSecondary2 = (Function1) this.onSecondary;
                Function1 onBack2 = (Function1) this.onBack;
                Composer composer2 = (Composer) p1;
                int int2 = (Integer) p2;
                return FullscreenAdComposableKt.updateFullscreenAdComposable(this.flag, scope, state2, onPrimary2, onSecondary2, onBack2, this.changeBits, composer2, int2);
            case 2:
                BoxScope scope2 = (BoxScope) this.scope;
                StoreProductPageStateModel state3 = (StoreProductPageStateModel) this.state;
                Function0 onPrimary3 = (Function0) this.onPrimary;
                Function0 onSecondary3 = (Function0) this.onSecondary;
                Function0 onBack3 = (Function0) this.onBack;
                Composer composer3 = (Composer) p1;
                int int3 = (Integer) p2;
                return ProductDetailsViewKt.topBarBuyButton(scope2, state3, this.flag, onPrimary3, onSecondary3, onBack3, this.changeBits, composer3, int3);
            case 3:
                List scope3 = (List) this.scope;
                Function2 onPrimary4 = (Function2) this.onPrimary;
                Map onSecondary4 = (Map) this.onSecondary;
                String onBack4 = (String) this.onBack;
                RecommendedSubscriptionAdViewModel state4 = (RecommendedSubscriptionAdViewModel) this.state;
                Composer composer4 = (Composer) p1;
                int int4 = (Integer) p2;
                return RecommendedItemsViewKt.composeRecommendedScreen(this.flag, scope3, onPrimary4, onSecondary4, onBack4, state4, this.changeBits, composer4, int4);
            // Kind 4 and any other value arrive here; only the kind-4 constructor fills the slots
            // with the types this branch casts to.
            default:
                String scope4 = (String) this.scope;
                ImageVector onBack5 = (ImageVector) this.onBack;
                Function1 state5 = (Function1) this.state;
                Function0 onPrimary5 = (Function0) this.onPrimary;
                Function0 onSecondary5 = (Function0) this.onSecondary;
                Composer composer5 = (Composer) p1;
                int int5 = (Integer) p2;
                return StoreAccountViewKt.recomposeProductListTopBar(this.flag, scope4, onBack5, state5, onPrimary5, onSecondary5, this.changeBits, composer5, int5);
        }
    }
}
