/*
 * Deferred drawer action bound to one view model. When invoked, it runs one of four
 * DrawerViewModel statics chosen by mode and returns that call's result.
 */
package unnamed;

import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel;

import kotlin.jvm.functions.Function0;

public final class DrawerStateProvider implements Function0 {
    public final DocumentProduct viewModel;
    public final int mode;

    public DrawerStateProvider(DocumentProduct viewModel, int type) {
        this.mode = type;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        // Modes 0 and 2 fetch the annotation and history document titles; modes 1 and 3 download
        // undownloaded products for those same lists. Any other mode acts like 3.
        switch (this.mode) {
            case 0: {
                return DrawerViewModel.getAnnotationDocumentTitle(this.viewModel);
            }
            case 1: {
                return DrawerViewModel.downloadUndownloadedAnnotationProducts(this.viewModel);
            }
            case 2: {
                return DrawerViewModel.getHistoryDocumentTitle(this.viewModel);
            }
            default: {
                return DrawerViewModel.downloadUndownloadedHistoryProducts(this.viewModel);
            }
        }
    }
}
