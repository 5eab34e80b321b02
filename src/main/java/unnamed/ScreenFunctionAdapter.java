/*
 * Packs many zero-argument screen callbacks into one Function0 class. The index selects which
 * screen helper to call; every helper receives the same stored Function1, and its return value is
 * passed back unchanged.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.HighlighterCreationOrEditorScreenKt;
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenuKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.LibraryTopBarKt;
import quabevio.melvovio.fragments.main.views.MainViewFirstLaunchKt;
import quabevio.melvovio.fragments.search.views.SearchBookContentOptionsScreenKt;
import quabevio.melvovio.fullscreenAd.views.FullscreenAdComposableKt;
import quabevio.melvovio.settings.views.overview.SettingsOverviewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScreenFunctionAdapter implements Function0 {
    /**
     * Selects the helper: 0 to 28 each map to one screen function, and every other value, negative
     * ones included, reaches the help-click handler.
     */
    public final int index;
    public final Function1 callback;

    /**
     * The callback comes first and the index second, the reverse of the field order.
     */
    public ScreenFunctionAdapter(Function1 function, int i) {
        this.index = i;
        this.callback = function;
    }

    @Override
    public final Object invoke() {
        int caseIndex = this.index;
        Function1 callback = this.callback;
        switch (caseIndex) {
            case 0:
                // 0 and 1 are the full-screen ad's click and close handlers.
                return FullscreenAdComposableKt.onAdClick(callback);
            case 1:
                return FullscreenAdComposableKt.onAdClose(callback);
            case 2:
                // 2 to 5 are save, cancel, delete and colour in the highlighter editor.
                return HighlighterCreationOrEditorScreenKt.onSaveClick(callback);
            case 3:
                return HighlighterCreationOrEditorScreenKt.onCancelClick(callback);
            case 4:
                return HighlighterCreationOrEditorScreenKt.onDeleteClick(callback);
            case 5:
                return HighlighterCreationOrEditorScreenKt.onColorClick(callback);
            case 6:
                // 6 to 14 are the library item's click, long click, download, cancel download,
                // overflow, open, remove, info and update handlers.
                return LibraryItemViewKt.onItemClick(callback);
            case 7:
                return LibraryItemViewKt.onItemLongClick(callback);
            case 8:
                return LibraryItemViewKt.onDownloadClick(callback);
            case 9:
                return LibraryItemViewKt.onCancelDownloadClick(callback);
            case 10:
                return LibraryItemViewKt.onOverflowClick(callback);
            case 11:
                return LibraryItemViewKt.onOpenClick(callback);
            case 12:
                return LibraryItemViewKt.onRemoveClick(callback);
            case 13:
                return LibraryItemViewKt.onInfoClick(callback);
            case 14:
                return LibraryItemViewKt.onUpdateClick(callback);
            case 15:
                // 15 and 16 are the library overflow menu's dismiss and item-click handlers.
                return LibraryOverflowMenuKt.onDismissMenu(callback);
            case 16:
                return LibraryOverflowMenuKt.onMenuItemClick(callback);
            case 17:
                // 17 to 21 are the library top bar's search, sort, filter, back and menu handlers.
                return LibraryTopBarKt.onSearchClick(callback);
            case 18:
                return LibraryTopBarKt.onSortClick(callback);
            case 19:
                return LibraryTopBarKt.onFilterClick(callback);
            case 20:
                return LibraryTopBarKt.onBackClick(callback);
            case 21:
                return LibraryTopBarKt.onMenuClick(callback);
            case 22:
                // 22 is the first-launch continue handler and 23 the book-search options dismiss
                // handler.
                return MainViewFirstLaunchKt.onContinueClick(callback);
            case 23:
                return SearchBookContentOptionsScreenKt.onDismiss(callback);
            case 24:
                // 24 to 28 are the settings overview's account, appearance, about, notifications
                // and sync handlers; the default case adds help.
                return SettingsOverviewKt.onAccountClick(callback);
            case 25:
                return SettingsOverviewKt.onAppearanceClick(callback);
            case 26:
                return SettingsOverviewKt.onAboutClick(callback);
            case 27:
                return SettingsOverviewKt.onNotificationsClick(callback);
            case 28:
                return SettingsOverviewKt.onSyncClick(callback);
            default:
                return SettingsOverviewKt.onHelpClick(callback);
        }
    }
}
