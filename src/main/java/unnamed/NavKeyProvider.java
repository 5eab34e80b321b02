/*
 * Function0 that returns a value chosen by a kind fixed at construction. Most kinds return the
 * serializer of a singleton navigation key for book-content search, settings or the split library
 * screen. Kinds 6, 7, 8 and 25 return values from Compose text or test helpers, and 26 to 28
 * return values from split library book-set providers. Any kind outside 0 to 28 returns the
 * serializer for the split library book-set search screen key.
 */
package unnamed;

import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.foundation.text.selection.SelectionRegistrarKt;
import androidx.compose.ui.test.SemanticsMatcher;
import androidx.compose.ui.text.SpanStyleKt;

import quabevio.melvovio.fragments.library.views.librarySplitScreens.navigation.SplitLibraryScreenNavKey;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetUpgradesViewKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetSearchScreen.SplitLibraryBookSetSearchScreenKt;
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey;
import quabevio.melvovio.settings.views.navigation.SettingsNavKey;

import kotlin.jvm.functions.Function0;

public final class NavKeyProvider implements Function0 {
    /**
     * Read on every invoke and never validated, so a value above 28 or below 0 silently yields the
     * default key serializer.
     */
    public final int kind;

    public NavKeyProvider(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 5 cover search-content keys and 9 to 24 cover settings keys. Callers refer to
        // branches only by number, so renumbering a case changes what existing constructor calls
        // return.
        switch (this.kind) {
            case 0:
                // Each INSTANCE is the single object of its key type, and serializer() returns the
                // kotlinx serializer generated for that type.
                return SearchBookContentScreenNavKey.SearchBookContentOptionsOverviewScreen.INSTANCE.serializer();
            case 1:
                return SearchBookContentScreenNavKey.SearchBookContentOptionsScreen.INSTANCE.serializer();
            case 2:
                return SearchBookContentScreenNavKey.SearchCreateAccountScreen.INSTANCE.serializer();
            case 3:
                return SearchBookContentScreenNavKey.SearchLoginScreen.INSTANCE.serializer();
            case 4:
                return SearchBookContentScreenNavKey.SetSearchRangeScreen.INSTANCE.serializer();
            case 5:
                return SearchBookContentScreenNavKey.SmartSearchOptions.INSTANCE.serializer();
            case 6:
                return SelectionContainerKt.b();
            case 7:
                return SelectionRegistrarKt.a();
            case 8:
                return ((SemanticsMatcher.Companion) null).a();
            case 9:
                return SettingsNavKey.ColorSettings.INSTANCE.serializer();
            case 10:
                return SettingsNavKey.CopyVerseSettings.INSTANCE.serializer();
            case 11:
                return SettingsNavKey.DisplaySettings.INSTANCE.serializer();
            case 12:
                return SettingsNavKey.FontSettings.INSTANCE.serializer();
            case 13:
                return SettingsNavKey.HyperlinkBiblePicker.INSTANCE.serializer();
            case 14:
                return SettingsNavKey.HyperlinkSettings.INSTANCE.serializer();
            case 15:
                return SettingsNavKey.LibrarySettings.INSTANCE.serializer();
            case 16:
                return SettingsNavKey.LibrarySettingsOffload.INSTANCE.serializer();
            case 17:
                return SettingsNavKey.LibrarySettingsStorage.INSTANCE.serializer();
            case 18:
                return SettingsNavKey.LibrarySettingsUnhide.INSTANCE.serializer();
            case 19:
                return SettingsNavKey.Overview.INSTANCE.serializer();
            case 20:
                return SettingsNavKey.ResourceGuideSettings.INSTANCE.serializer();
            case 21:
                return SettingsNavKey.ScrollSettings.INSTANCE.serializer();
            case 22:
                return SettingsNavKey.StorageSettings.INSTANCE.serializer();
            case 23:
                return SettingsNavKey.SyncSettings.INSTANCE.serializer();
            case 24:
                return SettingsNavKey.TocSettings.INSTANCE.serializer();
            case 25:
                return SpanStyleKt.a();
            case 26:
                // Unlike the key cases, 26 to 28 return whatever the book-set screen provider
                // functions produce, not serializers.
                return SplitLibraryBookSetSearchScreenKt.searchResultsProvider();
            case 27:
                return SplitLibraryBookSetSearchScreenKt.searchQueryProvider();
            case 28:
                return SplitLibraryBookSetUpgradesViewKt.upgradesProvider();
            default:
                return SplitLibraryScreenNavKey.SplitLibraryBookSetSearchScreen.INSTANCE.serializer();
        }
    }
}
