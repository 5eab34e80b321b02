/*
 * Packs one of sixteen composable calls (cases 0 to 14 plus a default), its stored arguments and
 * two integer flag words into a Function2 that is invoked later with a Composer and an Integer.
 * Each constructor either hard-codes caseId or takes it as a parameter, and it puts up to three
 * arguments into p1 to p3 in an order that differs between constructors. invoke switches on
 * caseId, casts p1 to p3 back to the types that branch expects, and hands them on with the flag
 * words and both invoke arguments.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUi_androidKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactoryKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItemKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList;
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.viewinterop.AndroidViewBindingKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;
import androidx.navigation.NavHostController;

import quabevio.melvovio.common.CommonTopBarKt;
import quabevio.melvovio.common.verseChooser.views.VerseChooserViewsKt;
import quabevio.melvovio.fragments.accountStatus.views.AccountStatusScreenKt;
import quabevio.melvovio.fragments.drawer.models.DrawerSubItem;
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemListedKt;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceLayoutKt;
import quabevio.melvovio.fragments.library.views.common.adapter.ResourceAdapter;
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentNavigationKt;
import quabevio.melvovio.settings.views.common.CommonSettingsTemplatesKt;
import quabevio.melvovio.store.data.StoreItem;
import quabevio.melvovio.store.views.StoreHomeViewKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableLambda4 implements Function2 {

    /**
     * Which call reads this word depends on caseId. In most branches it goes in right after
     * changedFlags. In case 10 it is the word that gets bit 0 set and goes through
     * updateChangedFlags.
     */
    public final int defaultFlags;

    /**
     * Cases 1 and 12 set bit 0 of this word and pass it through updateChangedFlags. Case 10 passes
     * it raw as the second argument, and case 13 passes it first. Every other branch sends it raw
     * after the stored objects.
     */
    public final int changedFlags;
    /**
     * Selects the branch in invoke; any value other than 0 to 14 runs the VerseChooserViewsKt
     * call.
     */
    public final int caseId;
    /**
     * p1 to p3 are untyped slots whose required types are fixed by caseId; a mismatch shows up
     * only as a ClassCastException when invoke runs.
     */
    public final Object p1;
    public final Object p2;
    public final Object p3;

    /**
     * Fixes case 9; invoke passes p2 and p3 uncast, with changedFlags between them, in the same
     * order as these parameters.
     */
    public ComposableLambda4(LazyLayoutItemProvider lazyLayoutItemProvider, Object obj, int i, Object obj2, int i2) {
        this.caseId = 9;
        this.p1 = lazyLayoutItemProvider;
        this.p2 = obj;
        this.changedFlags = i;
        this.p3 = obj2;
        this.defaultFlags = i2;
    }

    /**
     * Fixes case 10; i2 is stored as defaultFlags and becomes the word invoke updates, while i
     * goes in as the plain second argument.
     */
    public ComposableLambda4(Object obj, int i, LazyLayoutPinnedItemList lazyLayoutPinnedItemList, Function2 function2, int i2) {
        this.caseId = 10;
        this.p1 = obj;
        this.changedFlags = i;
        this.p2 = lazyLayoutPinnedItemList;
        this.p3 = function2;
        this.defaultFlags = i2;
    }

    /**
     * Takes caseId from the last parameter and stores the Function0 in p1; this suits branches
     * that read their Function0 from p1 and their other objects from p2 then p3, such as cases 4
     * and 12.
     */
    public ComposableLambda4(Object obj, Object obj2, Function0 function0, int i, int i2, int i3) {
        this.caseId = i3;
        this.p2 = obj;
        this.p3 = obj2;
        this.p1 = function0;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    /**
     * Gives the same field layout as the constructor above, with the Function0 passed second; this
     * matches shapes like cases 3 and 14, which read an item from p2, a Function0 from p1 and a
     * Modifier from p3.
     */
    public ComposableLambda4(Object obj, Function0 function0, Object obj2, int i, int i2, int i3) {
        this.caseId = i3;
        this.p2 = obj;
        this.p1 = function0;
        this.p3 = obj2;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    /**
     * Fixes case 13 and puts each function into the slot that invoke casts it back from: Function0
     * in p1, Function1 in p3.
     */
    public ComposableLambda4(int i, int i2, SnapshotStateList snapshotStateList, Function0 function0, Function1 function1) {
        this.caseId = 13;
        this.changedFlags = i;
        this.p2 = snapshotStateList;
        this.p3 = function1;
        this.p1 = function0;
        this.defaultFlags = i2;
    }

    /**
     * General form for branches that read p1 to p3 in call order, such as cases 1, 2, 7, 8, 11 and
     * the default; caseId is the fifth parameter.
     */
    public ComposableLambda4(int i, Object obj, int i2, Object obj2, int i3, Object obj3) {
        this.caseId = i3;
        this.p1 = obj;
        this.p2 = obj2;
        this.p3 = obj3;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    /**
     * Fixes case 6; the String goes into p3 because that branch casts p3 to String and passes it
     * first.
     */
    public ComposableLambda4(String str, Function0 function0, Function0 function02, int i, int i2) {
        this.caseId = 6;
        this.p3 = str;
        this.p1 = function0;
        this.p2 = function02;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    /**
     * Fixes case 0; invoke passes the slots in the order p1, p3, p2, so the NavHostController
     * comes second.
     */
    public ComposableLambda4(Function0 function0, NavHostController navHostController, Function0 function02, int i, int i2) {
        this.caseId = 0;
        this.p1 = function0;
        this.p3 = navHostController;
        this.p2 = function02;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Branches that return the callee's result pass both flag words raw along with the
        // Composer and the unboxed Integer; a null second argument there throws
        // NullPointerException on unboxing.
        switch (this.caseId) {
            case 0:
                return AccountStatusScreenKt.invokeAccountStatusScreen((Function0) this.p1, (NavHostController) this.p3, (Function0) this.p2, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                // Cases 1, 10 and 12 ignore the second invoke argument, set bit 0 of a flag word
                // before updateChangedFlags, and return Unit themselves. Example: changedFlags 6
                // becomes 6 | 1 = 7 before the update.
                AndroidTextContextMenuToolbarProvider_androidKt.ProvidePlatformTextContextMenuToolbar((Modifier) this.p1, (Function1) this.p2, (Function2) this.p3, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1), this.defaultFlags);
				return kotlin.Unit.INSTANCE;
            case 2:
                return AndroidViewBindingKt.h((Function3) this.p1, (Modifier) this.p2, (Function1) this.p3, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return BasicDrawerItemListedKt.reinvokeBasicDrawerSubListItem((DrawerSubItem) this.p2, (Function0) this.p1, (Modifier) this.p3, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return CommonSettingsTemplatesKt.updateBasicSettingItem((String) this.p2, (String) this.p3, (Function0) this.p1, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 5:
                return CommonTopBarKt.updateShadowTopBarIconScope((String) this.p2, (Function0) this.p1, (ImageVector) this.p3, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 6:
                return CommonTopBarKt.updateShadowSearchScope((String) this.p3, (Function0) this.p1, (Function0) this.p2, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 7:
                return ContextMenuUi_androidKt.c((Modifier) this.p1, (ContextMenuColors) this.p2, (Function1) this.p3, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 8:
                return ContextMenuUi_androidKt.b((ContextMenuColors) this.p1, (Modifier) this.p2, (Function3) this.p3, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 9:
                return LazyLayoutItemContentFactoryKt.a((LazyLayoutItemProvider) this.p1, this.p2, this.changedFlags, this.p3, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 10:
                // Unlike cases 1 and 12, this branch adjusts defaultFlags, because this case's
                // constructor stores the word needing the update in that field.
                LazyLayoutPinnableItemKt.LazyLayoutPinnableItem(this.p1, this.changedFlags, (LazyLayoutPinnedItemList) this.p2, (Function2) this.p3, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.defaultFlags) | 1));
				return kotlin.Unit.INSTANCE;
            case 11:
                return LibraryResourceLayoutKt.listRecyclerViewReplay((ResourceAdapter) this.p1, (List) this.p2, (Modifier) this.p3, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 12:
                LifecycleEffectKt.LifecycleEventEffect((Lifecycle.Event) this.p2, (LifecycleOwner) this.p3, (Function0) this.p1, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1), this.defaultFlags);
				return kotlin.Unit.INSTANCE;
            case 13:
                // The only branch whose first argument is a flag word rather than a stored object.
                return SearchBookContentNavigationKt.recomposeSearchBookContentNavigation(this.changedFlags, (SnapshotStateList) this.p2, (Function1) this.p3, (Function0) this.p1, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 14:
                return StoreHomeViewKt.recomposeCarouselItem((StoreItem) this.p2, (Function0) this.p1, (Modifier) this.p3, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return VerseChooserViewsKt.updateChooserHeaderButton((String) this.p1, (String) this.p2, (Modifier) this.p3, this.changedFlags, this.defaultFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
