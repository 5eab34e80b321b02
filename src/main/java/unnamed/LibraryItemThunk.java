/*
 * Binds a library resource and a callback into a no-argument thunk. kind selects which of thirty
 * LibraryItemViewKt.onResourceAction functions receives the pair when the thunk is invoked. Kinds
 * 0 to 28 map to the function with the same number. 29 and every value outside 0 to 28, negatives
 * included, fall to onResourceAction29. Nothing is called at construction, so the target only runs
 * when invoke does.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LibraryItemThunk implements Function0 {
    /**
     * Fixed at construction, so one instance always calls the same target function.
     */
    public final int kind;
    /**
     * Passed as the first argument to every target function.
     */
    public final Function1 action;
    /**
     * Passed as the second argument; the field holds a reference, so the target sees the resource
     * as it is when invoke runs.
     */
    public final Resource2 resource;

    /**
     * Constructor order is action, resource, kind, while the fields list kind first.
     */
    public LibraryItemThunk(Function1 function1, Resource2 resource2, int i) {
        this.kind = i;
        this.action = function1;
        this.resource = resource2;
    }

    @Override
    public final Object invoke() {
        // An out-of-range kind raises no error: kind 31 or -1 behaves exactly like kind 29.
        switch (this.kind) {
            case 0:
                return LibraryItemViewKt.onResourceAction0(this.action, this.resource);
            case 1:
                return LibraryItemViewKt.onResourceAction1(this.action, this.resource);
            case 2:
                return LibraryItemViewKt.onResourceAction2(this.action, this.resource);
            case 3:
                return LibraryItemViewKt.onResourceAction3(this.action, this.resource);
            case 4:
                return LibraryItemViewKt.onResourceAction4(this.action, this.resource);
            case 5:
                return LibraryItemViewKt.onResourceAction5(this.action, this.resource);
            case 6:
                return LibraryItemViewKt.onResourceAction6(this.action, this.resource);
            case 7:
                return LibraryItemViewKt.onResourceAction7(this.action, this.resource);
            case 8:
                return LibraryItemViewKt.onResourceAction8(this.action, this.resource);
            case 9:
                return LibraryItemViewKt.onResourceAction9(this.action, this.resource);
            case 10:
                return LibraryItemViewKt.onResourceAction10(this.action, this.resource);
            case 11:
                return LibraryItemViewKt.onResourceAction11(this.action, this.resource);
            case 12:
                return LibraryItemViewKt.onResourceAction12(this.action, this.resource);
            case 13:
                return LibraryItemViewKt.onResourceAction13(this.action, this.resource);
            case 14:
                return LibraryItemViewKt.onResourceAction14(this.action, this.resource);
            case 15:
                return LibraryItemViewKt.onResourceAction15(this.action, this.resource);
            case 16:
                return LibraryItemViewKt.onResourceAction16(this.action, this.resource);
            case 17:
                return LibraryItemViewKt.onResourceAction17(this.action, this.resource);
            case 18:
                return LibraryItemViewKt.onResourceAction18(this.action, this.resource);
            case 19:
                return LibraryItemViewKt.onResourceAction19(this.action, this.resource);
            case 20:
                return LibraryItemViewKt.onResourceAction20(this.action, this.resource);
            case 21:
                return LibraryItemViewKt.onResourceAction21(this.action, this.resource);
            case 22:
                return LibraryItemViewKt.onResourceAction22(this.action, this.resource);
            case 23:
                return LibraryItemViewKt.onResourceAction23(this.action, this.resource);
            case 24:
                return LibraryItemViewKt.onResourceAction24(this.action, this.resource);
            case 25:
                return LibraryItemViewKt.onResourceAction25(this.action, this.resource);
            case 26:
                return LibraryItemViewKt.onResourceAction26(this.action, this.resource);
            case 27:
                return LibraryItemViewKt.onResourceAction27(this.action, this.resource);
            case 28:
                return LibraryItemViewKt.onResourceAction28(this.action, this.resource);
            default:
                return LibraryItemViewKt.onResourceAction29(this.action, this.resource);
        }
    }
}
