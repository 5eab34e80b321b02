/*
 * Turns a product choice on one of the split library book-set screens into an openProduct call, as
 * a Function2 over a product id and a ProductFormEnum. The view model and context are captured
 * once. The kind code picks which screen's openProduct receives them, together with the id and the
 * form. Kind 0 targets the cloud view, 1 the device view, 2 the search screen, and any other value
 * the upgrades view.
 */
package unnamed;

import android.content.Context;

import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetCloudViewKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetDeviceViewKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetUpgradesViewKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetSearchScreen.SplitLibraryBookSetSearchScreenKt;
import quabevio.melvovio.store.data.ProductFormEnum;

import kotlin.jvm.functions.Function2;

public final class ProductSelectionLambda implements Function2 {
    public final int kind;
    public final LibrarySplitViewModel viewModel;
    public final Context context;

    /**
     * The int is the kind and is stored unchecked, so every value outside 0 to 2 routes to the
     * upgrades view.
     */
    public ProductSelectionLambda(LibrarySplitViewModel librarySplitViewModel, Context context, int i) {
        this.kind = i;
        this.viewModel = librarySplitViewModel;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return SplitLibraryBookSetCloudViewKt.openProduct(this.viewModel, this.context, ((Long) obj).longValue(), (ProductFormEnum) obj2);
            case 1:
                return SplitLibraryBookSetDeviceViewKt.openProduct(this.viewModel, this.context, ((Long) obj).longValue(), (ProductFormEnum) obj2);
            case 2:
                return SplitLibraryBookSetSearchScreenKt.openProduct(this.viewModel, this.context, ((Long) obj).longValue(), (ProductFormEnum) obj2);
            default:
                return SplitLibraryBookSetUpgradesViewKt.openProduct(this.viewModel, this.context, ((Long) obj).longValue(), (ProductFormEnum) obj2);
        }
    }
}
