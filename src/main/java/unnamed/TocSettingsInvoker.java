/*
 * Binds TOCCoreData and an index to one of four table-of-contents setting helpers and exposes the
 * call as a Function2 taking a Composer and an Integer.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.settings.repo.TOCCoreData;
import quabevio.melvovio.settings.views.tocSettings.TOCSettingsKt;

import kotlin.jvm.functions.Function2;

public final class TocSettingsInvoker implements Function2 {
    public final TOCCoreData data;
    public final int index;
    /**
     * 0 is the verse grid size helper, 1 the books display order helper and 2 the study Bible
     * verse browse helper. Any other value falls to verseBrowseSettingScopeUpdate, so an
     * out-of-range kind reaches that helper without failing.
     */
    public final int kind;

    public TocSettingsInvoker(TOCCoreData data, int index, int kind) {
        this.kind = kind;
        this.data = data;
        this.index = index;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object p0, java.lang.Object p1) {
        switch (this.kind) {
            case 0:
                p0 = TOCSettingsKt.verseGridSizeScopeUpdate(this.data, this.index, (Composer)p0, (Integer)p1);
                break;
            case 1:
                p0 = TOCSettingsKt.booksDisplayOrderScopeUpdate(this.data, this.index, (Composer)p0, (Integer)p1);
                break;
            case 2:
                p0 = TOCSettingsKt.studyBibleVerseBrowseScopeUpdate(this.data, this.index, (Composer)p0, (Integer)p1);
                break;
            default:
                p0 = TOCSettingsKt.verseBrowseSettingScopeUpdate(this.data, this.index, (Composer)p0, (Integer)p1);
                break;
        }
        return p0;
    }
}
