/*
 * Zero-argument callback that hands a captured Function0 to one of 29 screen helper methods,
 * picked by the variant fixed at construction. Variants 0 to 27 each reach one named helper, and
 * every other value, negatives included, reaches VerseChooserViewsKt.invokeHeaderRowAction. invoke
 * returns the helper's result and passes the captured function through unchanged, so one class
 * serves many click and action handlers across the library, store and verse chooser screens.
 */
package unnamed;

import quabevio.melvovio.common.verseChooser.views.VerseChooserViewsKt;
import quabevio.melvovio.fragments.library.views.ResourceGuideSubscriptionAdKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.product.LibraryTabletGridStoreProductKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResourceKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.split.LibrarySplitStudyBibleKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryTabletGridStudyBibleKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryTabletGridVideoKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.LibraryTopBarKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.MainLibraryScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen.NotificationsScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.offloadResourcesScreen.OffloadResourcesScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.updatesScreen.UpdatesScreenKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.SplitParallelTopBarKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetTopBarKt;
import quabevio.melvovio.store.views.RecommendedSubscriptionAdKt;
import quabevio.melvovio.store.views.RelatedProductsViewKt;

import kotlin.jvm.functions.Function0;

public final class LazyScreenFactory implements Function0 {
    public final int variant;
    public final Function0 argument;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.variant;
        Function0 argument = this.argument;
        switch (i) {
            // Variants 0 to 9 go to library item template helpers: split study Bible (0), tablet
            // grid audio resource (1, 2), resource (3, 4), store product (5), study Bible (6, 7)
            // and video (8, 9).
            case 0:
                return LibrarySplitStudyBibleKt.invokeClickCallback(argument);
            case 1:
                return LibraryTabletGridResourceAudioKt.invokeDownloadAction(argument);
            case 2:
                return LibraryTabletGridResourceAudioKt.invokeManageAction(argument);
            case 3:
                return LibraryTabletGridResourceKt.invokeFirstAction(argument);
            case 4:
                return LibraryTabletGridResourceKt.invokeSecondAction(argument);
            case 5:
                return LibraryTabletGridStoreProductKt.invokeProductClick(argument);
            case 6:
                return LibraryTabletGridStudyBibleKt.invokeCallback(argument);
            case 7:
                return LibraryTabletGridStudyBibleKt.invokeAltCallback(argument);
            case 8:
                return LibraryTabletGridVideoKt.invokeCancelDownload(argument);
            case 9:
                return LibraryTabletGridVideoKt.invokeDownloadLibraryItem(argument);
            // Variants 10 to 15 all route to LibraryTopBarKt, each to a different helper.
            case 10:
                return LibraryTopBarKt.invokeMenuItemAction(argument);
            case 11:
                return LibraryTopBarKt.invokeTopBarAction(argument);
            case 12:
                return LibraryTopBarKt.invokeMenuCallback(argument);
            case 13:
                return LibraryTopBarKt.invokeSortAction(argument);
            case 14:
                return LibraryTopBarKt.invokeMenuAction(argument);
            case 15:
                return LibraryTopBarKt.invokeEditAction(argument);
            // Variants 16 to 27 route to screen and store helpers, one helper per file except
            // SplitLibraryBookSetTopBarKt, which takes 23 to 25.
            case 16:
                return MainLibraryScreenKt.runPopupAction(argument);
            case 17:
                return ManageAudioDownloadsScreenKt.invokeAction(argument);
            case 18:
                return NotificationsScreenKt.invokeFunction0(argument);
            case 19:
                return OffloadResourcesScreenKt.invokeCallback(argument);
            case 20:
                return RecommendedSubscriptionAdKt.invokeStartTodayButtonAction(argument);
            case 21:
                return RelatedProductsViewKt.invokeRelatedProductClick(argument);
            case 22:
                return ResourceGuideSubscriptionAdKt.invokeOnOkCallback(argument);
            case 23:
                return SplitLibraryBookSetTopBarKt.runDownloadButtonClick(argument);
            case 24:
                return SplitLibraryBookSetTopBarKt.runDownloadAllVolumes(argument);
            case 25:
                return SplitLibraryBookSetTopBarKt.runCancelDownloadAllVolumes(argument);
            case 26:
                return SplitParallelTopBarKt.runCallback(argument);
            case 27:
                return UpdatesScreenKt.runFunction(argument);
            // The default covers every value outside 0 to 27, so an out-of-range variant reaches
            // the header row helper instead of throwing.
            default:
                return VerseChooserViewsKt.invokeHeaderRowAction(argument);
        }
    }

    /**
     * The variant must match the number callers expect; renumbering any case changes which helper
     * every existing construction site reaches.
     */
    public LazyScreenFactory(Function0 function0, int i) {
        this.variant = i;
        this.argument = function0;
    }
}
