/*
 * Holds two strings and flags so that one of six small text composables, from search help, the
 * drawer and the library screens, can be recomposed later. The id fixed at construction picks the
 * composable; invoke casts its first argument to Composer, unboxes its second as an Integer, and
 * passes both after the captured strings and flags.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemExpandedKt;
import quabevio.melvovio.fragments.library.views.common.CommonLibraryInformationDisplayKt;
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenuKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.storageOverviewScreen.StorageOverviewScreenKt;
import quabevio.melvovio.fragments.search.views.AddSearchCommandInfoScreenKt;

import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda3 implements Function2 {
    public final int id;
    /**
     * Passed through unchanged to every target as its flags argument.
     */
    public final int flags;
    public final String primaryText;
    public final String secondaryText;

    /**
     * Constructor order is primary text, secondary text, flags, then id, which differs from field
     * order.
     */
    public ScreenContentLambda3(String str, String str2, int i, int i2) {
        this.id = i2;
        this.flags = i;
        this.primaryText = str;
        this.secondaryText = str2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Ids 0 to 4 have their own targets and every other value reaches the storage overview
        // screen; a null Integer argument throws NullPointerException on unboxing.
        switch (this.id) {
            case 0:
                return AddSearchCommandInfoScreenKt.restartDescription(this.primaryText, this.secondaryText, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return AddSearchCommandInfoScreenKt.restartExample(this.primaryText, this.secondaryText, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return BasicDrawerItemExpandedKt.recomposeBasicDrawerItemExpanded(this.primaryText, this.secondaryText, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return CommonLibraryInformationDisplayKt.recomposeLibrarySimpleFillScreenWithMessageTextAndSubtext(this.primaryText, this.secondaryText, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return LibraryOverflowMenuKt.recomposeProductInfoRow(this.primaryText, this.secondaryText, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return StorageOverviewScreenKt.recomposeStorageOverviewScreen(this.primaryText, this.secondaryText, this.flags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
