/*
 * Function2 restart holder for the main toolbar and for an offload-resources list row. Each
 * constructor fixes kind and stores its arguments in shared generic slots. At call time, invoke
 * casts the slots back to that constructor's types and passes them on with the Composer and
 * changed value it receives. The two constructors fill the slots differently, so a slot's meaning
 * depends on kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.views.libraryScreens.offloadResourcesScreen.OffloadResourcesScreenKt;
import quabevio.melvovio.fragments.main.views.MainToolbarViewsKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// Restarts one of two composables; kind chooses which.
public final class ComposeLambdaHolder implements Function2 {

    public final int kind;
    /**
     * Holds the ILibraryItem for kind 1 and the leading Function2 for kind 0.
     */
    public final Object subject;
    public final long longValue;
    public final boolean flag;
    public final Function first;
    public final Function second;
    /**
     * For kind 0 this slot holds the Function3, which toolbarRestart receives ahead of first and
     * second even though it is stored third.
     */
    public final Function third;
    public final int changed;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Function2 function2 = (Function2) this.subject;
                Function3 function3 = (Function3) this.third;
                Function2 function22 = (Function2) this.first;
                Function2 function23 = (Function2) this.second;
                return MainToolbarViewsKt.toolbarRestart(this.flag, this.longValue, function2, function3, function22, function23, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return OffloadResourcesScreenKt.offloadItemRestart((ILibraryItem) this.subject, this.longValue, this.flag, (Function0) this.first, (Function0) this.second, (Function0) this.third, this.changed, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    public ComposeLambdaHolder(ILibraryItem libraryItem, long j, boolean z, Function0 function0, Function0 function02, Function0 function03, int i) {
        // Any kind other than 0 reaches the offload branch. The slot order set here matches the
        // cast order used there.
        this.kind = 1;
        this.subject = libraryItem;
        this.longValue = j;
        this.flag = z;
        this.first = function0;
        this.second = function02;
        this.third = function03;
        this.changed = i;
    }

    public ComposeLambdaHolder(boolean z, long j, Function2 function2, Function3 function3, Function2 function22, Function2 function23, int i) {
        this.kind = 0;
        this.flag = z;
        this.longValue = j;
        this.subject = function2;
        this.third = function3;
        this.first = function22;
        this.second = function23;
        this.changed = i;
    }
}
