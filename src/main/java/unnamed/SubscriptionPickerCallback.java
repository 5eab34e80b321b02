/*
 * Defers a subscription volume picker action on the product details view. invoke forwards the
 * stored picker state, id, product detail and callback to ProductDetailsViewKt and returns that
 * call's result. Kind 0 calls subscriptionVolumePickerSelect, and any other kind calls
 * subscriptionVolumePickerConfirm.
 */
package unnamed;

import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel;
import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function0;

public final class SubscriptionPickerCallback implements Function0 {
    public final int kind;
    public final LibrarySubscriptionVolumePickerStateModel pickerState;
    public final long id;
    public final ProductDetail2 productDetail;
    public final Function0 callback;

    /**
     * The kind is the last parameter. The other fields are stored as given and read unchanged on
     * every invoke, so repeated invokes pass the same arguments each time.
     */
    public SubscriptionPickerCallback(LibrarySubscriptionVolumePickerStateModel librarySubscriptionVolumePickerStateModel, long id, ProductDetail2 productDetail, Function0 callback, int kind) {
        this.kind = kind;
        this.pickerState = librarySubscriptionVolumePickerStateModel;
        this.id = id;
        this.productDetail = productDetail;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        ProductDetail2 value = this.productDetail;
        Function0 function0 = this.callback;
        switch (i) {
            case 0:
                return ProductDetailsViewKt.subscriptionVolumePickerSelect(this.pickerState, this.id, value, function0);
            default:
                return ProductDetailsViewKt.subscriptionVolumePickerConfirm(this.pickerState, this.id, value, function0);
        }
    }
}
