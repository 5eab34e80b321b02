package unnamed;

import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.store.stateModels.StoreProductPageStateModel;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

/**
 * Function2 taking a Composer and an Integer of flags, which forwards every captured value
 * unchanged to one of two ProductDetailsViewKt functions.
 */
public final class ProductDetailsLambda implements Function2 {
    public final StoreProductPageStateModel model;
    public final Function1 firstCallback;
    public final Function3 secondCallback;
    public final Function3 thirdCallback;
    public final Function4 fourthCallback;
    public final Function1 fifthCallback;
    public final Function1 sixthCallback;
    public final Function1 seventhCallback;
    public final Function0 eighthCallback;
    public final ScrollState scrollState;
    public final Function1 ninthCallback;
    public final int changed;
    public final int defaults;
    // Selects which of the captured calls invoke() runs.
    public final int switching_field;

    /**
     * switchingField 0 routes invoke() to recomposeProductDetails and any other value to
     * recomposeProductDetailsView. Both targets take the remaining values in this same order, so
     * reordering parameters here breaks both.
     */
    public ProductDetailsLambda(StoreProductPageStateModel model, Function1 firstCallback, Function3 secondCallback, Function3 thirdCallback, Function4 fourthCallback, Function1 fifthCallback, Function1 sixthCallback, Function1 seventhCallback, Function0 eighthCallback, ScrollState scrollState, Function1 ninthCallback, int changed, int defaults, int switchingField) {
        this.switching_field = switchingField;
        this.model = model;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.thirdCallback = thirdCallback;
        this.fourthCallback = fourthCallback;
        this.fifthCallback = fifthCallback;
        this.sixthCallback = sixthCallback;
        this.seventhCallback = seventhCallback;
        this.eighthCallback = eighthCallback;
        this.scrollState = scrollState;
        this.ninthCallback = ninthCallback;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object flags) {
        switch (this.switching_field) {
            case 0:
                return ProductDetailsViewKt.recomposeProductDetails(this.model, this.firstCallback, this.secondCallback, this.thirdCallback, this.fourthCallback, this.fifthCallback, this.sixthCallback, this.seventhCallback, this.eighthCallback, this.scrollState, this.ninthCallback, this.changed, this.defaults, (Composer) composer, ((Integer) flags).intValue());
            // Every value other than 0 lands here, including negatives.
            default:
                return ProductDetailsViewKt.recomposeProductDetailsView(this.model, this.firstCallback, this.secondCallback, this.thirdCallback, this.fourthCallback, this.fifthCallback, this.sixthCallback, this.seventhCallback, this.eighthCallback, this.scrollState, this.ninthCallback, this.changed, this.defaults, (Composer) composer, ((Integer) flags).intValue());
        }
    }
}
