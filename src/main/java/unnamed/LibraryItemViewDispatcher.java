/*
 * Binds a Function0 to one of thirty LibraryItemViewKt lambda bodies, chosen by an index fixed at
 * construction. Each invoke passes the stored getter, unchanged, to libraryItemLambda<index> and
 * returns that call's result. Indexes 0 to 28 map one to one, and every other value falls through
 * to libraryItemLambda29.
 */
package unnamed;

import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;

import kotlin.jvm.functions.Function0;

public final class LibraryItemViewDispatcher implements Function0 {
    /**
     * Chooses the target body on every invoke; since it is final, one dispatcher always reaches
     * the same target.
     */
    public final int index;
    /**
     * Handed to the target body as its only argument; this class never calls it itself.
     */
    public final Function0 getter;

    /**
     * The parameter order (getter, index) is the reverse of the field declarations, so callers
     * must pass the function first.
     */
    public LibraryItemViewDispatcher(Function0 control, int index) {
        this.index = index;
        this.getter = control;
    }

    @Override
    public final Object invoke() {
        // Copying both fields into locals gives every case the same values to pass on.
        int index = this.index;
        Function0 getter = this.getter;
        switch (index) {
            case 0:
                return LibraryItemViewKt.libraryItemLambda0(getter);
            case 1:
                return LibraryItemViewKt.libraryItemLambda1(getter);
            case 2:
                return LibraryItemViewKt.libraryItemLambda2(getter);
            case 3:
                return LibraryItemViewKt.libraryItemLambda3(getter);
            case 4:
                return LibraryItemViewKt.libraryItemLambda4(getter);
            case 5:
                return LibraryItemViewKt.libraryItemLambda5(getter);
            case 6:
                return LibraryItemViewKt.libraryItemLambda6(getter);
            case 7:
                return LibraryItemViewKt.libraryItemLambda7(getter);
            case 8:
                return LibraryItemViewKt.libraryItemLambda8(getter);
            case 9:
                return LibraryItemViewKt.libraryItemLambda9(getter);
            case 10:
                return LibraryItemViewKt.libraryItemLambda10(getter);
            case 11:
                return LibraryItemViewKt.libraryItemLambda11(getter);
            case 12:
                return LibraryItemViewKt.libraryItemLambda12(getter);
            case 13:
                return LibraryItemViewKt.libraryItemLambda13(getter);
            case 14:
                return LibraryItemViewKt.libraryItemLambda14(getter);
            case 15:
                return LibraryItemViewKt.libraryItemLambda15(getter);
            case 16:
                return LibraryItemViewKt.libraryItemLambda16(getter);
            case 17:
                return LibraryItemViewKt.libraryItemLambda17(getter);
            case 18:
                return LibraryItemViewKt.libraryItemLambda18(getter);
            case 19:
                return LibraryItemViewKt.libraryItemLambda19(getter);
            case 20:
                return LibraryItemViewKt.libraryItemLambda20(getter);
            case 21:
                return LibraryItemViewKt.libraryItemLambda21(getter);
            case 22:
                return LibraryItemViewKt.libraryItemLambda22(getter);
            case 23:
                return LibraryItemViewKt.libraryItemLambda23(getter);
            case 24:
                return LibraryItemViewKt.libraryItemLambda24(getter);
            case 25:
                return LibraryItemViewKt.libraryItemLambda25(getter);
            case 26:
                return LibraryItemViewKt.libraryItemLambda26(getter);
            case 27:
                return LibraryItemViewKt.libraryItemLambda27(getter);
            case 28:
                return LibraryItemViewKt.libraryItemLambda28(getter);
            // Catches 29 and any out-of-range value: for example, index 42 or -1 still calls
            // libraryItemLambda29 instead of failing.
            default:
                return LibraryItemViewKt.libraryItemLambda29(getter);
        }
    }
}
