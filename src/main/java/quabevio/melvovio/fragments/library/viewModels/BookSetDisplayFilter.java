/*
 * A single Function1 class that stands for eight Resource2 filters, with kind choosing which one
 * invoke() runs. Kinds 0–3 call the LibrarySplitViewModel filters, and kinds 4–7 call the
 * LibraryViewModel filters of the same names. The caller must pass a Resource2. The filter's
 * result is returned as an Object.
 */
package quabevio.melvovio.fragments.library.viewModels;

import quabevio.melvovio.fragments.library.models.Resource2;

import kotlin.jvm.functions.Function1;

public final class BookSetDisplayFilter implements Function1 {

    // selects which filter invoke() runs
    public final int kind;

    public BookSetDisplayFilter(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return LibrarySplitViewModel$refreshBookSetScreenDisplayData$1.matchesFirstFilter((Resource2) obj);
            case 1:
                return LibrarySplitViewModel$refreshBookSetScreenDisplayData$1.matchesSecondFilter((Resource2) obj);
            case 2:
                return LibrarySplitViewModel$refreshBookSetScreenDisplayData$1.matchesThirdFilter((Resource2) obj);
            case 3:
                return LibrarySplitViewModel$refreshBookSetScreenDisplayData$1.matchesFourthFilter((Resource2) obj);
            case 4:
                return LibraryViewModel$refreshBookSetScreenDisplayData$1.matchesFirstFilter((Resource2) obj);
            case 5:
                return LibraryViewModel$refreshBookSetScreenDisplayData$1.matchesSecondFilter((Resource2) obj);
            case 6:
                return LibraryViewModel$refreshBookSetScreenDisplayData$1.matchesThirdFilter((Resource2) obj);
            // Any kind outside 0–6, including 7 and values out of range, falls through to the
            // LibraryViewModel fourth filter.
            default:
                return LibraryViewModel$refreshBookSetScreenDisplayData$1.matchesFourthFilter((Resource2) obj);
        }
    }
}
