/*
 * Packs thirty library-screen callback forwards into one Function0 class, with the integer kind
 * fixed at construction choosing which one runs. invoke switches on kind and passes the stored
 * callback to one static helper in a library view file, returning whatever that helper returns.
 * The kinds are grouped by file: 0–6 go to the generic item view, 7–14 to list templates, 15 to
 * the overflow menu and 16–24 to phone-grid templates, with the layout, overflow view and split
 * templates after them. Each instance holds only its kind and callback.
 */
package unnamed;

import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenuKt;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceLayoutKt;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceOverflowViewKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.product.LibraryPhoneGridStoreProductKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResourceKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResourceKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.split.LibrarySplitBookSetKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.split.LibrarySplitResourceItemKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryListStudyBibleKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryPhoneGridStudyBibleKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryListVideoKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryPhoneGridVideoKt;

import kotlin.jvm.functions.Function0;

public final class CallbackLambda implements Function0 {
    public final int kind;
    public final Function0 callback;

    /**
     * The callback comes before the kind here. The kind is not range-checked, so any value outside
     * 0–28 selects the default branch.
     */
    public CallbackLambda(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Function0 callback = this.callback;
        // Each case passes the callback unchanged, and the helper's return value, whatever its
        // type, becomes invoke's result.
        switch (i) {
            case 0:
                return LibraryItemViewKt.onItemClick(callback);
            case 1:
                return LibraryItemViewKt.onItemLongClick(callback);
            case 2:
                return LibraryItemViewKt.onOverflowClick(callback);
            case 3:
                return LibraryItemViewKt.onDownloadClick(callback);
            case 4:
                return LibraryItemViewKt.onCancelClick(callback);
            case 5:
                return LibraryItemViewKt.onOpenClick(callback);
            case 6:
                return LibraryItemViewKt.onDismiss(callback);
            case 7:
                // Kinds 7–14 pair an item-click forward and an overflow-click forward for each
                // list template, in this order: audio resource, resource, study bible, video.
                return LibraryListResourceAudioKt.onItemClick(callback);
            case 8:
                return LibraryListResourceAudioKt.onOverflowClick(callback);
            case 9:
                return LibraryListResourceKt.onItemClick(callback);
            case 10:
                return LibraryListResourceKt.onOverflowClick(callback);
            case 11:
                return LibraryListStudyBibleKt.onItemClick(callback);
            case 12:
                return LibraryListStudyBibleKt.onOverflowClick(callback);
            case 13:
                return LibraryListVideoKt.onItemClick(callback);
            case 14:
                return LibraryListVideoKt.onOverflowClick(callback);
            case 15:
                return LibraryOverflowMenuKt.onDismiss(callback);
            case 16:
                // Kinds 16–24 mirror the list group for the phone-grid templates. Kind 20 is a
                // store product with only an item click, so the study-bible and video pairs sit
                // one step later than the list pattern would suggest.
                return LibraryPhoneGridResourceAudioKt.onItemClick(callback);
            case 17:
                return LibraryPhoneGridResourceAudioKt.onOverflowClick(callback);
            case 18:
                return LibraryPhoneGridResourceKt.onItemClick(callback);
            case 19:
                return LibraryPhoneGridResourceKt.onOverflowClick(callback);
            case 20:
                return LibraryPhoneGridStoreProductKt.onItemClick(callback);
            case 21:
                return LibraryPhoneGridStudyBibleKt.onItemClick(callback);
            case 22:
                return LibraryPhoneGridStudyBibleKt.onOverflowClick(callback);
            case 23:
                return LibraryPhoneGridVideoKt.onItemClick(callback);
            case 24:
                return LibraryPhoneGridVideoKt.onOverflowClick(callback);
            case 25:
                return LibraryResourceLayoutKt.onItemClick(callback);
            case 26:
                return LibraryResourceOverflowViewKt.onDismiss(callback);
            case 27:
                return LibraryResourceOverflowViewKt.onMenuItemClick(callback);
            case 28:
                return LibrarySplitBookSetKt.onItemClick(callback);
            // Kind 29 lands here, and so does any unmatched value such as 30 or -1. A wrong kind
            // therefore still calls the split resource item's click helper and does not fail.
            default:
                return LibrarySplitResourceItemKt.onItemClick(callback);
        }
    }
}
