/*
 * Function0 that calls one of four volume handlers from the product details view with the captured
 * BookSetVolume and Function1 callback, returning their result. Kind 0 selects the click handler,
 * 1 open, 2 select, and anything else the action handler.
 */
package unnamed;

import quabevio.melvovio.store.data.BookSetVolume;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProductDetailsThunk implements Function0 {
    public final int kind;
    public final Function1 onSelect;
    public final BookSetVolume volume;

    /**
     * This two-argument constructor always sets kind 3, which invoke routes to onVolumeAction
     * through the default branch.
     */
    public ProductDetailsThunk(BookSetVolume volume, Function1 function1) {
        this.kind = 3;
        this.volume = volume;
        this.onSelect = function1;
    }

    @Override
    public final Object invoke() {
        Function1 function1 = this.onSelect;
        int compositionIdentity$iv = this.kind;
        BookSetVolume bookSetVolume = this.volume;
        switch (compositionIdentity$iv) {
            case 0:
                return ProductDetailsViewKt.onVolumeClick(bookSetVolume, function1);
            case 1:
                return ProductDetailsViewKt.onVolumeOpen(bookSetVolume, function1);
            case 2:
                return ProductDetailsViewKt.onVolumeSelect(bookSetVolume, function1);
            default:
                return ProductDetailsViewKt.onVolumeAction(bookSetVolume, function1);
        }
    }

    public ProductDetailsThunk(Function1 function1, BookSetVolume bookSetVolume, int i) {
        this.kind = i;
        this.onSelect = function1;
        this.volume = bookSetVolume;
    }
}
