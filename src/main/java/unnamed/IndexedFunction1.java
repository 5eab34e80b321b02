/*
 * One Function1 class covers thirty one-argument behaviours: the int fixed at construction picks
 * which static method invoke calls, with the argument cast to that method's parameter type.
 * Variants 0 to 5 call Compose lazy-list, staggered-grid and text-input helpers, 6 to 11 library
 * notification-listener loaders, 12 to 15 library filter lookups, 16 to 25 navigation argument
 * setup, and 26 onward library preference readers. The variant and the argument type must match,
 * or the cast fails.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.text.input.ImeAction;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.navigation.NavArgumentBuilder;

import quabevio.melvovio.fragments.library.libraryRepo.LibraryCoreNotificationListener;
import quabevio.melvovio.fragments.library.libraryRepo.LibraryPreferences;
import quabevio.melvovio.fragments.library.models.LibraryFilter;
import quabevio.melvovio.fragments.library.views.navigation.LibraryNavigationKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class IndexedFunction1 implements Function1 {
    /**
     * Chosen once per instance; any value outside 0 to 28, negatives included, goes to the default
     * branch.
     */
    public final /* synthetic */ int variant;

    public /* synthetic */ IndexedFunction1(int i) {
        this.variant = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Each branch casts obj to its target's type, so a mismatched argument throws
        // ClassCastException, while a null passes the cast and reaches the target as null.
        switch (this.variant) {
            case 0:
                return LazyListState.b((List) obj);
            case 1:
                return LazyStaggeredGridMeasureKt.b((Placeable.PlacementScope) obj);
            case 2:
                return LazyStaggeredGridState.b((List) obj);
            case 3:
                return LegacyTextFieldState.c((TextFieldValue) obj);
            case 4:
                return LegacyTextInputMethodRequest.c((List) obj);
            case 5:
                return LegacyTextInputMethodRequest.b((ImeAction) obj);
            case 6:
                // Cases 6 and 11 take record objects; cases 7 to 10 take a boxed Long, so passing
                // an Integer fails the cast.
                return LibraryCoreNotificationListener.fetchFilePath((FetchDetails) obj);
            case 7:
                return LibraryCoreNotificationListener.loadDownloadHistory((Long) obj);
            case 8:
                return LibraryCoreNotificationListener.loadAudiobook((Long) obj);
            case 9:
                return LibraryCoreNotificationListener.loadAudiobookDownload((Long) obj);
            case 10:
                return LibraryCoreNotificationListener.loadAudiobookProgress((Long) obj);
            case 11:
                return LibraryCoreNotificationListener.loadDownloadedItem((DownloadRecord) obj);
            case 12:
                // Cases 12 to 15 expect a boxed Integer.
                return LibraryFilter.applyFilter((Integer) obj);
            case 13:
                return LibraryFilter.Companion.getFilter((Integer) obj);
            case 14:
                return LibraryFilter.Companion.getFilterWithCount((Integer) obj);
            case 15:
                return LibraryFilter.Companion.getFilterByIndex((Integer) obj);
            case 16:
                // Cases 16 to 19 and 21 to 25 each receive a NavArgumentBuilder to configure.
                return LibraryNavigationKt.configureBooleanArgument((NavArgumentBuilder) obj);
            case 17:
                return LibraryNavigationKt.configureFlagArgument((NavArgumentBuilder) obj);
            case 18:
                return LibraryNavigationKt.configureToggleArgument((NavArgumentBuilder) obj);
            case 19:
                return LibraryNavigationKt.configureOptionArgument((NavArgumentBuilder) obj);
            case 20:
                // Case 20 is the only navigation branch that takes a Long instead of a
                // NavArgumentBuilder.
                return LibraryNavigationKt.passLongArgument((Long) obj);
            case 21:
                return LibraryNavigationKt.configureIdArgument((NavArgumentBuilder) obj);
            case 22:
                return LibraryNavigationKt.configureItemIdArgument((NavArgumentBuilder) obj);
            case 23:
                return LibraryNavigationKt.configureParentIdArgument((NavArgumentBuilder) obj);
            case 24:
                return LibraryNavigationKt.configureCategoryIdArgument((NavArgumentBuilder) obj);
            case 25:
                return LibraryNavigationKt.configureCollectionIdArgument((NavArgumentBuilder) obj);
            case 26:
                // Cases 26 to 28 and the default all read from an Android Context.
                return LibraryPreferences.getOrderSize((Context) obj);
            case 27:
                return LibraryPreferences.getAudioSortOrder((Context) obj);
            case 28:
                return LibraryPreferences.getSearchType((Context) obj);
            // Handles variant 29 as well as every value no case names.
            default:
                return LibraryPreferences.getRefBooksSortOrder((Context) obj);
        }
    }
}
