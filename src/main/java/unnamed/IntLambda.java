/*
 * Packs thirty single-argument forwards into one Function1, with the integer kind fixed at
 * construction picking the target. invoke casts its argument to the type that target takes and
 * returns the target's result. Kinds 0–17 each pass a Context to a LibraryPreferences getter.
 * Kinds 18–22 cover library item keys, split view-model changes and grid spans, and 23–29 cover
 * activity lookup, store navigation and graphics layers, and main-view bounds and popups.
 * Instances hold no state beyond the kind.
 */
package unnamed;

import android.content.Context;

import androidx.activity.compose.LocalActivityKt;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.runtime.CompositionLocalAccessorScope;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.lifecycle.ViewModel;
import androidx.navigation.PopUpToBuilder;

import quabevio.melvovio.fragments.library.libraryRepo.LibraryPreferences;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceLayoutKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoScreenKt;
import quabevio.melvovio.fragments.main.views.MainToolbarViewsKt;
import quabevio.melvovio.fragments.main.views.MainViewFirstLaunchKt;
import quabevio.melvovio.fragments.main.views.MainViewKt;
import quabevio.melvovio.fragments.main.views.MainViewPopupsKt;
import quabevio.melvovio.store.views.MainStoreScreenKt;

import kotlin.jvm.functions.Function1;

public final class IntLambda implements Function1 {
    public final int kind;

    /**
     * There is no range check, so any kind outside 0–28, such as 29 or 100, reaches the default
     * branch.
     */
    public IntLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o) {
        // Casting null succeeds in Java, so a null argument reaches the chosen target unchanged. A
        // non-null argument of the wrong type throws ClassCastException.
        switch (this.kind) {
            case 0:
                // All eighteen preference kinds share the same Context cast, so the same Context
                // works for 0–17 and only the getter changes.
                return LibraryPreferences.getSortOrder((Context) o);
            case 1:
                return LibraryPreferences.getViewMode((Context) o);
            case 2:
                return LibraryPreferences.getGridSize((Context) o);
            case 3:
                return LibraryPreferences.getFilter((Context) o);
            case 4:
                return LibraryPreferences.getShowHidden((Context) o);
            case 5:
                return LibraryPreferences.getShowArchived((Context) o);
            case 6:
                return LibraryPreferences.getCollection((Context) o);
            case 7:
                return LibraryPreferences.getVolumeFilter((Context) o);
            case 8:
                return LibraryPreferences.getCategory((Context) o);
            case 9:
                return LibraryPreferences.getTagFilter((Context) o);
            case 10:
                return LibraryPreferences.getSearchQuery((Context) o);
            case 11:
                return LibraryPreferences.getLastTab((Context) o);
            case 12:
                return LibraryPreferences.getLastPosition((Context) o);
            case 13:
                return LibraryPreferences.getSplitWidth((Context) o);
            case 14:
                return LibraryPreferences.getShowDownloaded((Context) o);
            case 15:
                return LibraryPreferences.getShowAudio((Context) o);
            case 16:
                return LibraryPreferences.getShowVideo((Context) o);
            case 17:
                return LibraryPreferences.getShowStudyBibles((Context) o);
            case 18:
                // From 18 on, the argument type changes with almost every kind: ILibraryItem,
                // Boolean, TrackItem, LazyGridItemSpanScope and others.
                return LibraryResourceLayoutKt.itemKey((ILibraryItem) o);
            case 19:
                return LibrarySplitViewModel.onSidebarVisibilityChanged((Boolean) o);
            case 20:
                return LibrarySplitViewModel.onSplitModeChanged((Boolean) o);
            case 21:
                return LibraryVideoScreenKt.videoKey((TrackItem) o);
            case 22:
                return LibraryVideoScreenKt.fullLineSpan((LazyGridItemSpanScope) o);
            case 23:
                return LocalActivityKt.a((CompositionLocalAccessorScope) o);
            case 24:
                return MainStoreScreenKt.configurePopUpTo((PopUpToBuilder) o);
            case 25:
                return MainStoreScreenKt.applyGraphicsLayer((GraphicsLayerScope) o);
            case 26:
                return MainToolbarViewsKt.onToolbarBoundsChanged((Rect) o);
            case 27:
                // Kind 27 takes a Boolean while 26 and 28 take a Rect, so mixing up neighbouring
                // kinds fails only when the cast runs.
                return MainViewFirstLaunchKt.onFirstLaunchDismissed((Boolean) o);
            case 28:
                return MainViewKt.onContentBoundsChanged((Rect) o);
            // Kind 29 and every unmatched value reach this branch, which casts the argument to
            // ViewModel for dismissPopup.
            default:
                return MainViewPopupsKt.dismissPopup((ViewModel) o);
        }
    }
}
