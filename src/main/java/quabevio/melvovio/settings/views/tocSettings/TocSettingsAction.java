/*
 * Puts eight table-of-contents choices behind one Function0: book order, study-Bible verse
 * browsing, verse browsing and grid compactness. The constructor index picks the static handler
 * that invoke calls.
 */
package quabevio.melvovio.settings.views.tocSettings;

import kotlin.jvm.functions.Function0;

public final class TocSettingsAction implements Function0 {
    public final int index;

    public TocSettingsAction(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Indices come in pairs, one pair per setting (0–1, 2–3, 4–5, 6–7). Index 7, and any value
        // outside 0 to 6, ends in enableCompactGrid.
        switch (this.index) {
            case 0:
                return TOCSettingsKt$BooksDisplayOrder$1.selectCanonicalOrder();
            case 1:
                return TOCSettingsKt$BooksDisplayOrder$1.selectAlphabeticalOrder();
            case 2:
                return TOCSettingsKt$StudyBibleVerseBrowseSetting$1.selectListBrowseMode();
            case 3:
                return TOCSettingsKt$StudyBibleVerseBrowseSetting$1.selectGridBrowseMode();
            case 4:
                return TOCSettingsKt$VerseBrowseSetting$1.selectListBrowseMode();
            case 5:
                return TOCSettingsKt$VerseBrowseSetting$1.selectGridBrowseMode();
            case 6:
                return TOCSettingsKt$VerseGridSize$1.disableCompactGrid();
            default:
                return TOCSettingsKt$VerseGridSize$1.enableCompactGrid();
        }
    }
}
