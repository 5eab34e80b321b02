/*
 * Captures every argument of a book set item composable so it can be invoked later as a
 * two-argument function. invoke takes a Composer and a boxed Integer and hands them, after all the
 * captured values in constructor order, to one of two recompose functions in BookSetItemLayoutKt
 * chosen by lambdaId.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.common.scrolling.IRememberScrollPositionStateModel;
import quabevio.melvovio.fragments.library.models.BookSet;
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum;
import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common.BookSetItemLayoutKt;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BookSetItemLambda implements Function2 {
    // selects which book set layout invoke restarts
    public final int lambdaId;
    public final BookSet bookSet;
    public final List resources;
    public final LibraryViewModeEnum viewMode;
    public final Resource2 resource;
    /**
     * Booleans and columnCount are copied by value, so later changes by the caller are not seen.
     */
    public final boolean isEditing;
    /**
     * Callbacks are stored as raw Function1 and Function2 types; their argument types are fixed
     * only by the callee.
     */
    public final Function1 onResourceClick;
    public final Function2 onResourceAction;
    public final Function2 onResourceMenuAction;
    public final Function1 onOpen;
    public final Function1 onDownload;
    public final Function1 onDelete;
    public final Function1 onArchive;
    public final Function1 onShowDetails;
    public final Function1 onAddToCollection;
    public final Function1 onRemoveFromCollection;
    public final Function1 onShare;
    public final Function1 onPurchase;
    public final Function2 onSortChange;
    public final Map downloadProgress;
    public final boolean showHeader;
    public final boolean showFooter;
    /**
     * Passed on as a plain int; no range is checked here.
     */
    public final int columnCount;
    public final Function0 onBack;
    public final IRememberScrollPositionStateModel scrollState;
    /**
     * The three changed values are kept apart from the Integer given to invoke and are passed
     * ahead of it; none is altered here.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;

    /**
     * Stores arguments one-to-one; lambdaId comes last in the parameter list though it is the
     * first field assigned, so callers pass the selector after the three changed values.
     */
    public BookSetItemLambda(BookSet bookSet, List resources, LibraryViewModeEnum viewMode, Resource2 resource, boolean isEditing, Function1 onResourceClick, Function2 onResourceAction, Function2 onResourceMenuAction, Function1 onOpen, Function1 onDownload, Function1 onDelete, Function1 onArchive, Function1 onShowDetails, Function1 onAddToCollection, Function1 onRemoveFromCollection, Function1 onShare, Function1 onPurchase, Function2 onSortChange, Map downloadProgress, boolean showHeader, boolean showFooter, int columnCount, Function0 onBack, IRememberScrollPositionStateModel scrollState, int changed, int changed1, int changed2, int lambdaId) {
        this.lambdaId = lambdaId;
        this.bookSet = bookSet;
        this.resources = resources;
        this.viewMode = viewMode;
        this.resource = resource;
        this.isEditing = isEditing;
        this.onResourceClick = onResourceClick;
        this.onResourceAction = onResourceAction;
        this.onResourceMenuAction = onResourceMenuAction;
        this.onOpen = onOpen;
        this.onDownload = onDownload;
        this.onDelete = onDelete;
        this.onArchive = onArchive;
        this.onShowDetails = onShowDetails;
        this.onAddToCollection = onAddToCollection;
        this.onRemoveFromCollection = onRemoveFromCollection;
        this.onShare = onShare;
        this.onPurchase = onPurchase;
        this.onSortChange = onSortChange;
        this.downloadProgress = downloadProgress;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.columnCount = columnCount;
        this.onBack = onBack;
        this.scrollState = scrollState;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    /**
     * Casts obj to Composer and unboxes obj2, so a null obj2 throws NullPointerException and a
     * wrong type throws ClassCastException before any recomposition runs.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.lambdaId) {
            case 0:
                // Only lambdaId 0 reaches recomposeBookSetItem.
                return BookSetItemLayoutKt.recomposeBookSetItem(this.bookSet, this.resources, this.viewMode, this.resource, this.isEditing, this.onResourceClick, this.onResourceAction, this.onResourceMenuAction, this.onOpen, this.onDownload, this.onDelete, this.onArchive, this.onShowDetails, this.onAddToCollection, this.onRemoveFromCollection, this.onShare, this.onPurchase, this.onSortChange, this.downloadProgress, this.showHeader, this.showFooter, this.columnCount, this.onBack, this.scrollState, this.changed, this.changed1, this.changed2, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // Every other id, such as 1 or 5, falls to recomposeBookSetItemLayout with the
                // identical argument list, so an unexpected id picks the layout variant rather
                // than failing.
                return BookSetItemLayoutKt.recomposeBookSetItemLayout(this.bookSet, this.resources, this.viewMode, this.resource, this.isEditing, this.onResourceClick, this.onResourceAction, this.onResourceMenuAction, this.onOpen, this.onDownload, this.onDelete, this.onArchive, this.onShowDetails, this.onAddToCollection, this.onRemoveFromCollection, this.onShare, this.onPurchase, this.onSortChange, this.downloadProgress, this.showHeader, this.showFooter, this.columnCount, this.onBack, this.scrollState, this.changed, this.changed1, this.changed2, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
