/*
 * Packs the arguments of one of three library composables into a single Function2 whose invoke
 * takes a Composer and an Integer, unpacks the stored fields and forwards them with those two
 * values. The ten-argument constructor serves the phone and tablet book set grids and takes
 * classId from its caller. The nine-argument constructor serves the recycler-view resource layout
 * and fixes classId at 2. Because the shared Object and Function fields hold different types per
 * variant, the casts in invoke only succeed when each instance was built by the constructor that
 * matches its classId.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.BookSet;
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceLayoutKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryPhoneGridBookSetKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryTabletGridBookSetKt;

import java.util.List;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LibraryBookSetLambda implements Function2 {
    /**
     * Selects the branch in invoke: 0 calls the phone grid, 1 the tablet grid, and every other
     * value the resource layout.
     */
    public final int classId;
    // BookSet for the grid variants, List for the resource layout variant
    public final Object data;
    /**
     * Both flags go to the target in the same order in every branch, directly after the book set
     * or after the list and view mode.
     */
    public final boolean firstFlag;
    public final boolean secondFlag;
    // Function0 for the grid variants, LibraryViewModeEnum for the resource layout variant
    public final Object modeOrCallback;
    /**
     * In the grid variants these four hold Function0 actions; in the resource layout variant the
     * first, third and fourth hold Function1 handlers and the second a Function2.
     */
    public final Function firstCallback;
    public final Function secondCallback;
    public final Function thirdCallback;
    public final Function fourthCallback;
    /**
     * Passed through unchanged as the int that follows the callbacks; the Integer given to invoke
     * is unboxed and goes last.
     */
    public final int changed;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        List list;
        LibraryViewModeEnum viewMode;
        Function1 firstHandler;
        Function2 secondHandler;
        Function1 thirdHandler;
        Function1 fourthHandler;
        BookSet bookSet;
        Function0 firstAction;
        Function0 secondAction;
        Function0 thirdAction;
        Function0 fourthAction;
        Function0 fifthAction;
        boolean first;
        boolean second;
        int changedFlags;
        switch (this.classId) {
            case 0:
                bookSet = (BookSet) this.data;
                first = this.firstFlag;
                second = this.secondFlag;
                firstAction = (Function0) this.modeOrCallback;
                secondAction = (Function0) this.firstCallback;
                thirdAction = (Function0) this.secondCallback;
                fourthAction = (Function0) this.thirdCallback;
                fifthAction = (Function0) this.fourthCallback;
                changedFlags = this.changed;
                return LibraryPhoneGridBookSetKt.recomposeLibraryPhoneGridBookSet$lambda$1(bookSet, first, second, firstAction, secondAction, thirdAction, fourthAction, fifthAction, changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                bookSet = (BookSet) this.data;
                first = this.firstFlag;
                second = this.secondFlag;
                firstAction = (Function0) this.modeOrCallback;
                secondAction = (Function0) this.firstCallback;
                thirdAction = (Function0) this.secondCallback;
                fourthAction = (Function0) this.thirdCallback;
                fifthAction = (Function0) this.fourthCallback;
                changedFlags = this.changed;
                return LibraryTabletGridBookSetKt.updateBookSet$lambda$1(bookSet, first, second, firstAction, secondAction, thirdAction, fourthAction, fifthAction, changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            // Any classId other than 0 or 1 lands here, for example 2 from the list constructor,
            // and the casts below then require the field types that constructor stores.
            default:
                list = (List) this.data;
                // Here modeOrCallback is passed second, before the flags, whereas the grid
                // branches pass it after the flags as their first action.
                viewMode = (LibraryViewModeEnum) this.modeOrCallback;
                first = this.firstFlag;
                second = this.secondFlag;
                firstHandler = (Function1) this.firstCallback;
                secondHandler = (Function2) this.secondCallback;
                thirdHandler = (Function1) this.thirdCallback;
                fourthHandler = (Function1) this.fourthCallback;
                changedFlags = this.changed;
                return LibraryResourceLayoutKt.renderLibraryRecyclerViewResourceLayout_$lambda$2(list, viewMode, first, second, firstHandler, secondHandler, thirdHandler, fourthHandler, changedFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * classId should be 0 or 1 so that invoke reads the fields back as a BookSet and five
     * Function0 actions.
     */
    public LibraryBookSetLambda(BookSet bookSet, boolean firstFlag, boolean secondFlag, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function0 fourthAction, Function0 fifthAction, int changed, int classId) {
        this.classId = classId;
        this.data = bookSet;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.modeOrCallback = firstAction;
        this.firstCallback = secondAction;
        this.secondCallback = thirdAction;
        this.thirdCallback = fourthAction;
        this.fourthCallback = fifthAction;
        this.changed = changed;
    }

    /**
     * Stores the view mode in modeOrCallback and sets classId to 2, which routes invoke to its
     * default branch.
     */
    public LibraryBookSetLambda(List list, LibraryViewModeEnum viewMode, boolean firstFlag, boolean secondFlag, Function1 firstHandler, Function2 secondHandler, Function1 thirdHandler, Function1 fourthHandler, int changed) {
        this.classId = 2;
        this.data = list;
        this.modeOrCallback = viewMode;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.firstCallback = firstHandler;
        this.secondCallback = secondHandler;
        this.thirdCallback = thirdHandler;
        this.fourthCallback = fourthHandler;
        this.changed = changed;
    }
}
