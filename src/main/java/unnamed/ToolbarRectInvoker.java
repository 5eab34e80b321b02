/*
 * Routes a layout callback to one of nine toolbar handlers in MainToolbarViewsKt, passing the
 * captured toolbar view model and the callback's argument. kind picks the handler when invoke
 * runs. Kind 3 receives LayoutCoordinates for the search box, and every other kind receives a
 * Rect.
 */
package unnamed;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.layout.LayoutCoordinates;

import quabevio.melvovio.fragments.main.viewmodel.IMainToolbarViewModel;
import quabevio.melvovio.fragments.main.views.MainToolbarViewsKt;

import kotlin.jvm.functions.Function1;

public final class ToolbarRectInvoker implements Function1 {

    /**
     * Kinds 0 through 7 each name one handler. 8 and any other unlisted value, negatives included,
     * go to onToolbarReadingPlansBoundsChanged.
     */
    public final int kind;

    public final IMainToolbarViewModel model;

    public ToolbarRectInvoker(
            IMainToolbarViewModel iMainToolbarViewModel,
            int kind) {
        this.kind = kind;
        this.model = iMainToolbarViewModel;
    }

    @Override
    public final Object
    invoke(Object obj) {
        switch (kind) {
            case 0:
                return MainToolbarViewsKt.onCombinedLibraryBoundsChanged(
                    model, (Rect)obj
                );
            case 1:
                return MainToolbarViewsKt.onCombinedSettingsBoundsChanged(
                        model, (Rect)obj
                );
            case 2:
                return MainToolbarViewsKt.onStoreReadingPlansBoundsChanged(
                        model, (Rect)obj
                );
            case 3:
                return MainToolbarViewsKt.onSearchBoxPositioned(
                        model, (LayoutCoordinates)obj
                );
            case 4:
                return MainToolbarViewsKt.onStoreSearchBoundsChanged(
                        model, (Rect)obj
                );
            case 5:
                return MainToolbarViewsKt.onLibraryBoundsChanged(
                        model, (Rect)obj
                );
            case 6:
                return MainToolbarViewsKt.onStoreSettingsBoundsChanged(
                        model, (Rect)obj
                );
            case 7:
                return MainToolbarViewsKt.onToolbarSearchBoundsChanged(
                        model, (Rect)obj
                );
            default:
                return MainToolbarViewsKt.onToolbarReadingPlansBoundsChanged(
                        model, (Rect)obj
                );
        }
    }
}
