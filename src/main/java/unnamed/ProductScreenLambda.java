/*
 * Composable restart callback shared by three screens whose argument lists overlap: a long value,
 * changed flags and four object slots whose meaning depends on the screen. Each constructor fixes
 * kind and fills the slots for one screen. invoke casts the slots back to those types before
 * forwarding them with the runtime's Composer and Integer. Because the slots are untyped, a new
 * screen needs its constructor and its case written together so the field assignments and the
 * casts agree.
 */
package unnamed;

import android.text.Spanned;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum;
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;
import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.data.ProductPageTypeEnum;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public final class ProductScreenLambda implements Function2 {
    // Selects which composable the call is forwarded to
    public final int kind;
    public final long packedValue;
    public final int changed;
    /**
     * Holds the LibraryViewModel, ColumnScope or Spanned for kinds 0, 1 and 2 respectively.
     */
    public final Object primary;
    /**
     * Holds the ManageAudioLayoutVariantEnum, ProductDetail2 or ProductPageTypeEnum for kinds 0, 1
     * and 2.
     */
    public final Object secondary;
    /**
     * A Function0 for kinds 0 and 1 and a Function3 for kind 2.
     */
    public final Function callback;
    /**
     * A Function0, a LibrarySubscriptionVolumePickerStateModel or a Function4 for kinds 0, 1 and
     * 2.
     */
    public final Object extra;

    /**
     * Builds the kind 2 callback for restartProductDescription.
     */
    public ProductScreenLambda(long packedValue, Spanned primary, ProductPageTypeEnum secondary, Function3 callback, Function4 extra, int changed) {
        this.kind = 2;
        this.packedValue = packedValue;
        this.primary = primary;
        this.secondary = secondary;
        this.callback = callback;
        this.extra = extra;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                // packedValue goes second here, after the view model, whereas kind 2 passes it
                // first.
                return ManageAudioDownloadsScreenKt.restartManageAudioScreen((LibraryViewModel) this.primary, this.packedValue, (ManageAudioLayoutVariantEnum) this.secondary, (Function0) this.callback, (Function0) this.extra, this.changed, (Composer) p1, ((Integer) p2).intValue());
            case 1:
                Composer composer = (Composer) p1;
                // Kind 1 passes extra before callback, the reverse of kind 0, matching how its
                // constructor stores the state model and the action.
                return ProductDetailsViewKt.restartSubscriptionVolumePicker((ColumnScope) this.primary, this.packedValue, (ProductDetail2) this.secondary, (LibrarySubscriptionVolumePickerStateModel) this.extra, (Function0) this.callback, this.changed, composer, ((Integer) p2).intValue());
            default:
                return ProductDetailsViewKt.restartProductDescription(this.packedValue, (Spanned) this.primary, (ProductPageTypeEnum) this.secondary, (Function3) this.callback, (Function4) this.extra, this.changed, (Composer) p1, ((Integer) p2).intValue());
        }
    }

    /**
     * Builds the kind 0 callback; both functions are stored as plain Function0.
     */
    public ProductScreenLambda(LibraryViewModel libraryViewModel, long packedValue, ManageAudioLayoutVariantEnum manageAudioLayoutVariantEnum, Function0 callback, Function0 extra, int changed) {
        this.kind = 0;
        this.primary = libraryViewModel;
        this.packedValue = packedValue;
        this.secondary = manageAudioLayoutVariantEnum;
        this.callback = callback;
        this.extra = extra;
        this.changed = changed;
    }

    /**
     * Builds the kind 1 callback; the state model goes into extra and the single action into
     * callback.
     */
    public ProductScreenLambda(ColumnScope columnScope, long packedValue, ProductDetail2 productDetail2, LibrarySubscriptionVolumePickerStateModel librarySubscriptionVolumePickerStateModel, Function0 callback, int changed) {
        this.kind = 1;
        this.primary = columnScope;
        this.packedValue = packedValue;
        this.secondary = productDetail2;
        this.extra = librarySubscriptionVolumePickerStateModel;
        this.callback = callback;
        this.changed = changed;
    }
}
