/*
 * Holds two objects, two booleans and two ints, and on invoke forwards them, with the Composer and
 * unboxed Integer, to one of four composables. Each constructor fixes the field types its cases
 * expect. The first constructor always builds case 0 and the third always builds case 3. The
 * middle one takes the case from its last argument and stores a LibraryImageEnum in secondArg,
 * which is what cases 1 and 2 cast secondArg to.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.common.CommonSelectionKt;
import quabevio.melvovio.fragments.library.models.LibraryImageEnum;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.views.common.LibraryImageViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeFilterScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LibraryImageComposable implements Function2 {
    public final int switching_field;
    public final boolean firstFlag;
    public final Object firstArg;
    public final Object secondArg;
    public final boolean secondFlag;
    /**
     * A plain int argument, separate from changedFlags. It sits fifth in cases 0 to 2 but second
     * in the default case.
     */
    public final int intArg;
    public final int changedFlags;

    public LibraryImageComposable(boolean z, Function1 function1, boolean z2, Modifier modifier, int i, int i2) {
        this.switching_field = 0;
        this.firstFlag = z;
        this.firstArg = function1;
        this.secondFlag = z2;
        this.secondArg = modifier;
        this.intArg = i;
        this.changedFlags = i2;
    }

    /**
     * firstArg is typed Object because case 1 casts it to ILibraryItem and case 2 casts it to
     * ManagedObject. Cases 1 and 2 are the only ones that read secondArg as a LibraryImageEnum.
     */
    public LibraryImageComposable(Object obj, LibraryImageEnum libraryImageEnum, boolean z, boolean z2, int i, int i2, int i3) {
        this.switching_field = i3;
        this.firstArg = obj;
        this.secondArg = libraryImageEnum;
        this.firstFlag = z;
        this.secondFlag = z2;
        this.intArg = i;
        this.changedFlags = i2;
    }

    /**
     * Stores the String in firstArg, the Function0 in secondArg and the int in intArg, and fixes
     * switching_field at 3, which reaches the default case.
     */
    public LibraryImageComposable(String str, int i, boolean z, boolean z2, Function0 function0, int i2) {
        this.switching_field = 3;
        this.firstArg = str;
        this.intArg = i;
        this.firstFlag = z;
        this.secondFlag = z2;
        this.secondArg = function0;
        this.changedFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 0:
                // The Function1 separates the two booleans here, while cases 1 and 2 pass them
                // side by side.
                return CommonSelectionKt.recomposeSwitch(this.firstFlag, (Function1) this.firstArg, this.secondFlag, (Modifier) this.secondArg, this.intArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return LibraryImageViewKt.recomposeLibraryImage((ILibraryItem) this.firstArg, (LibraryImageEnum) this.secondArg, this.firstFlag, this.secondFlag, this.intArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return LibraryImageViewKt.recomposeLibraryImageFromOtDocument((ManagedObject) this.firstArg, (LibraryImageEnum) this.secondArg, this.firstFlag, this.secondFlag, this.intArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // The Integer is unboxed into a local first, but the call gets the same value as
                // in the other cases.
                int intValue = ((Integer) obj2).intValue();
                return SubscriptionVolumeFilterScreenKt.updateFilterHeader((String) this.firstArg, this.intArg, this.firstFlag, this.secondFlag, (Function0) this.secondArg, this.changedFlags, (Composer) obj, intValue);
        }
    }
}
