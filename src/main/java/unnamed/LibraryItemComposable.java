/*
 * Captures the arguments for one library item cell so that Compose can recompose it later. invoke
 * receives the Composer and an Integer and forwards every stored value to the matching recompose
 * function. mode selects the layout: 0 is the phone grid resource, 1 the tablet grid resource, and
 * any other value the book set list. The item must be a Resource2 for modes 0 and 1 and a BookSet
 * otherwise, or the cast in invoke throws ClassCastException.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.AbstractLibraryItem;
import quabevio.melvovio.fragments.library.models.BookSet;
import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryListBookSetKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResourceKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResourceKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LibraryItemComposable implements Function2 {
    /**
     * Set from the last constructor argument; the int before it is stored as changed.
     */
    public final int mode;
    public final AbstractLibraryItem item;
    public final boolean flag;
    public final boolean flag1;
    public final Function0 action;
    public final Function0 action1;
    public final Function0 action2;
    public final Function0 action3;
    public final Function0 action4;
    public final Function0 action5;
    /**
     * Forwarded unchanged to the recompose function, ahead of the Composer.
     */
    public final int changed;

    public LibraryItemComposable(AbstractLibraryItem abstractLibraryItem, boolean z, boolean z2, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, Function0 function06, int i, int i2) {
        this.mode = i2;
        this.item = abstractLibraryItem;
        this.flag = z;
        this.flag1 = z2;
        this.action = function0;
        this.action1 = function02;
        this.action2 = function03;
        this.action3 = function04;
        this.action4 = function05;
        this.action5 = function06;
        this.changed = i;
    }

    /**
     * Each recompose call takes its arguments in constructor order: the item, both flags, the six
     * actions in sequence and changed, followed by the composer and the Integer from obj2.
     */
    @Override
    public Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        if (i == 0) {
            Resource2 resource2 = (Resource2) this.item;
            Composer composer = (Composer) obj;
            int intValue = ((Integer) obj2).intValue();
            return LibraryPhoneGridResourceKt.recomposeLibraryPhoneGridResource(resource2, this.flag, this.flag1, this.action, this.action1, this.action2, this.action3, this.action4, this.action5, this.changed, composer, intValue);
        } else if (i == 1) {
            Resource2 resource22 = (Resource2) this.item;
            Composer composer2 = (Composer) obj;
            int intValue2 = ((Integer) obj2).intValue();
            return LibraryTabletGridResourceKt.recomposeLibraryTabletGridResource(resource22, this.flag, this.flag1, this.action, this.action1, this.action2, this.action3, this.action4, this.action5, this.changed, composer2, intValue2);
        } else {
            BookSet bookSet = (BookSet) this.item;
            Composer composer3 = (Composer) obj;
            int intValue3 = ((Integer) obj2).intValue();
            return LibraryListBookSetKt.recomposeLibraryListBookSet(bookSet, this.flag, this.flag1, this.action, this.action1, this.action2, this.action3, this.action4, this.action5, this.changed, composer3, intValue3);
        }
    }
}
