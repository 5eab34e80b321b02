/*
 * Holds the arguments for one of seventeen calls and replays that call when invoked with a
 * Composer and an Integer. Each constructor stores up to four values in the slots arg0 to arg3,
 * plus two int masks and a selector. invoke switches on the selector, casts the slots back to the
 * parameter types of the chosen target, and forwards the masks. Each constructor writes its
 * parameters into the slots in its own order, so a case only works if the slot order it reads
 * matches the constructor that built the instance. All fields are final, so one instance always
 * replays the same call.
 */
package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.compose.foundation.contextmenu.ContextMenuUi_androidKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasurePolicy;
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState;
import androidx.compose.foundation.text.selection.Selection;
import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.window.PopupPositionProvider;
import androidx.navigation.NavHostController;

import quabevio.melvovio.common.CommonTopBarKt;
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel;
import quabevio.melvovio.firstRun.viewModels.IGatherInterestViewModel;
import quabevio.melvovio.firstRun.views.FirstRunNavigationKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.fragments.library.models.RecommendedElement2;
import quabevio.melvovio.fragments.library.views.common.LibraryResourcesCommonKt;
import quabevio.melvovio.fragments.reader.view.popups.CommonPopupKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.fragments.sync.views.SyncLogListScreenKt;
import quabevio.melvovio.settings.views.common.CommonSettingsTemplatesKt;
import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.data.ProductListItem;
import quabevio.melvovio.store.views.ProductDetailsViewKt;
import quabevio.melvovio.store.views.RecommendedItemsViewKt;
import quabevio.melvovio.store.views.common.ProductListItemKt;

import java.util.SortedMap;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Restart lambda that re-invokes one of several composables, selected by {@code $arity},
 * with the captured arguments and flags.
 */
public final class ComposableInvoker2 implements Function2 {
    /**
     * Selector read by invoke's switch. Values 0 through 15 pick a case; any other value falls to
     * the default branch, such as the 16 set by the SortedMap constructor.
     */
    public final int $arity;
    /**
     * Int mask passed as the target's changed argument. Most cases forward it as is, while cases 9
     * and 15 set its lowest bit first.
     */
    public final int $changed;
    /**
     * Int mask forwarded unchanged as the target's default argument in every case.
     */
    public final int $default;
    /**
     * Untyped slots whose meaning depends on the selector. invoke casts each one back, so a value
     * of the wrong type in a slot only surfaces as a ClassCastException when invoke runs.
     */
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Fixes the selector at 13, with the element in arg1 and the two strings in arg0 and arg2,
     * which is exactly the slot order case 13 reads for RecommendedItem.
     */
    public ComposableInvoker2(RecommendedElement2 recommendedElement2, String str, String str2, Function1 function1, int i, int i2) {
        this.$arity = 13;
        this.arg1 = recommendedElement2;
        this.arg0 = str;
        this.arg2 = str2;
        this.arg3 = function1;
        this.$changed = i;
        this.$default = i2;
    }

    /**
     * Fixes the selector at 1. Case 1 reads arg3 as the Integer, arg2 as the ImageVector, arg0 as
     * the String and arg1 as the Function0, matching these assignments.
     */
    public ComposableInvoker2(Integer num, ImageVector imageVector, String str, Function0 function0, int i, int i2) {
        this.$arity = 1;
        this.arg3 = num;
        this.arg2 = imageVector;
        this.arg0 = str;
        this.arg1 = function0;
        this.$changed = i;
        this.$default = i2;
    }

    /**
     * Takes the selector from the caller and keeps the three Function0 values in arg1 to arg3 in
     * order. Cases 11 and 12 read exactly this layout, casting the first value to ProductDetail2
     * or ProductListItem.
     */
    public ComposableInvoker2(Object obj, int i, Function0 function0, Function0 function02, Function0 function03, int i2, int i3) {
        this.$arity = i3;
        this.arg0 = obj;
        this.$changed = i;
        this.arg1 = function0;
        this.arg2 = function02;
        this.arg3 = function03;
        this.$default = i2;
    }

    /**
     * Stores its second parameter in arg3 and its third in arg1, so parameters land in arg0, arg3,
     * arg1, arg2. Cases 2, 7 and 10 read their arguments in that same order.
     */
    public ComposableInvoker2(Object obj, Object obj2, Object obj3, Object obj4, int i, int i2, int i3) {
        this.$arity = i3;
        this.arg0 = obj;
        this.arg3 = obj2;
        this.arg1 = obj3;
        this.arg2 = obj4;
        this.$changed = i;
        this.$default = i2;
    }

    /**
     * The third parameter goes to arg3 and the Function to arg2, giving the parameter order arg0,
     * arg1, arg3, arg2. This is the order that cases 3, 4 and 15 read.
     */
    public ComposableInvoker2(Object obj, Object obj2, Object obj3, Function function, int i, int i2, int i3) {
        this.$arity = i3;
        this.arg0 = obj;
        this.arg1 = obj2;
        this.arg3 = obj3;
        this.arg2 = function;
        this.$changed = i;
        this.$default = i2;
    }

    /**
     * Fixes the selector at 14. The untyped first value sits in arg3 and reaches
     * RelatedContentImage without a cast, while the String, Modifier and ColorFilter fill arg0 to
     * arg2.
     */
    public ComposableInvoker2(Object obj, String str, Modifier modifier, ColorFilter colorFilter, int i, int i2) {
        this.$arity = 14;
        this.arg3 = obj;
        this.arg0 = str;
        this.arg1 = modifier;
        this.arg2 = colorFilter;
        this.$changed = i;
        this.$default = i2;
    }

    /**
     * Keeps parameters in plain slot order arg0 to arg3, matching cases 5 and 6. Case 0 reads the
     * same slots but passes arg3 to EditLabel before arg1 and arg2.
     */
    public ComposableInvoker2(Object obj, Function0 function0, Object obj2, Function function, int i, int i2, int i3) {
        this.$arity = i3;
        this.arg0 = obj;
        this.arg1 = function0;
        this.arg2 = obj2;
        this.arg3 = function;
        this.$changed = i;
        this.$default = i2;
    }

    /**
     * Fixes the selector at 16, which has no case, so invoke reaches the default branch. The
     * Function0 lands in arg1 even though the default branch passes it last, after arg2 and arg3.
     */
    public ComposableInvoker2(String str, int i, SortedMap sortedMap, Function1 function1, Function0 function0, int i2) {
        this.$arity = 16;
        this.arg0 = str;
        this.$changed = i;
        this.arg2 = sortedMap;
        this.arg3 = function1;
        this.arg1 = function0;
        this.$default = i2;
    }

    /**
     * Puts the Function0 in arg1 and the Modifier in arg0, the layout cases 8 and 9 read. arg2 is
     * cast to a Function2 in case 8 and to a LazyLayoutMeasurePolicy in case 9.
     */
    public ComposableInvoker2(Function0 function0, Modifier modifier, LazyLayoutPrefetchState lazyLayoutPrefetchState, Object obj, int i, int i2, int i3) {
        this.$arity = i3;
        this.arg1 = function0;
        this.arg0 = modifier;
        this.arg3 = lazyLayoutPrefetchState;
        this.arg2 = obj;
        this.$changed = i;
        this.$default = i2;
    }

    /**
     * o is cast to Composer in every case and o1 to Integer in all but cases 9 and 15. Apart from
     * those two, each case returns whatever its target returns.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o, Object o1) {
        switch (this.$arity) {
            case 0:
                return AnnotationEditKt.EditLabel((String) this.arg0, (Function1) this.arg3, (Function0) this.arg1, (Function0) this.arg2, this.$changed, this.$default, (Composer) o, (Integer) o1);
            case 1:
                return CommonPopupKt.PopupMenuItem((Integer) this.arg3, (ImageVector) this.arg2, (String) this.arg0, (Function0) this.arg1, this.$changed, this.$default, (Composer) o, (Integer) o1);
            case 2:
                return CommonSettingsTemplatesKt.SettingsItemTemplate((String) this.arg0, (String) this.arg3, (Function0) this.arg1, (Function3) this.arg2, this.$changed, this.$default, (Composer) o, (Integer) o1);
            case 3:
                return CommonTopBarKt.IconTopBar((String) this.arg0, (Function0) this.arg1, (ImageVector) this.arg3, (Function3) this.arg2, this.$changed, this.$default, (Composer) o, (Integer) o1);
            case 4:
                return CommonTopBarKt.ContentTopBar((Function3) this.arg0, (Function0) this.arg1, (ImageVector) this.arg3, (Function3) this.arg2, this.$changed, this.$default, (Composer) o, (Integer) o1);
            case 5:
                return CommonTopBarKt.TitleTopBar((String) this.arg0, (Function0) this.arg1, (Function0) this.arg2, (Function2) this.arg3, this.$changed, this.$default, (Composer) o, (Integer) o1);
            case 6:
                return ContextMenuUi_androidKt.d((PopupPositionProvider) this.arg0, (Function0) this.arg1, (Modifier) this.arg2, (Function1) this.arg3, this.$changed, this.$default, (Composer) o, (Integer) o1);
            case 7:
                return FirstRunNavigationKt.FirstRunNavigation((IBibleChooserViewModel) this.arg0, (IGatherInterestViewModel) this.arg3, (NavHostController) this.arg1, (OnBackPressedDispatcher) this.arg2, this.$changed, this.$default, (Composer) o, (Integer) o1);
            case 8:
                return LazyLayoutKt.b((Function0) this.arg1, (Modifier) this.arg0, (LazyLayoutPrefetchState) this.arg3, (Function2) this.arg2, this.$changed, this.$default, (Composer) o, (Integer) o1);
            case 9:
                // Unlike most cases, this call gets the Composer, then the changed mask with its
                // lowest bit set and passed through updateChangedFlags, then $default. o1 is not
                // used here. For example, a $changed of 6 becomes 7 before updateChangedFlags.
                LazyLayoutKt.LazyLayout((Function0) this.arg1, (Modifier) this.arg0, (LazyLayoutPrefetchState) this.arg3, (LazyLayoutMeasurePolicy) this.arg2, (Composer) o, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.$changed) | 1), this.$default);
				// The call's result is not used, so Unit.INSTANCE is returned to satisfy
				// Function2's Object return type.
				return kotlin.Unit.INSTANCE;
            case 10:
                return LibraryResourcesCommonKt.ResourceInfo((String) this.arg0, (String) this.arg3, (String) this.arg1, (Modifier) this.arg2, this.$changed, this.$default, (Composer) o, (Integer) o1);
            case 11:
                // The target takes $changed as its second argument, ahead of the three callbacks,
                // so the two masks are split rather than trailing. Case 12 uses the same argument
                // order.
                return ProductDetailsViewKt.OwnsButton((ProductDetail2) this.arg0, this.$changed, (Function0) this.arg1, (Function0) this.arg2, (Function0) this.arg3, this.$default, (Composer) o, (Integer) o1);
            case 12:
                return ProductListItemKt.OwnsButtonLambda((ProductListItem) this.arg0, this.$changed, (Function0) this.arg1, (Function0) this.arg2, (Function0) this.arg3, this.$default, (Composer) o, (Integer) o1);
            case 13:
                return RecommendedItemsViewKt.RecommendedItem((RecommendedElement2) this.arg1, (String) this.arg0, (String) this.arg2, (Function1) this.arg3, this.$changed, this.$default, (Composer) o, (Integer) o1);
            case 14:
                return RelatedContentViewsKt.RelatedContentImage(this.arg3, (String) this.arg0, (Modifier) this.arg1, (ColorFilter) this.arg2, this.$changed, this.$default, (Composer) o, (Integer) o1);
            case 15:
                // Uses the same flag handling and Unit return as case 9, with arg3 passed before
                // arg2 so the Function1 precedes the Function2.
                SelectionContainerKt.SelectionContainer((Modifier) this.arg0, (Selection) this.arg1, (Function1) this.arg3, (Function2) this.arg2, (Composer) o, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.$changed) | 1), this.$default);
				return kotlin.Unit.INSTANCE;
            default:
                // Reached for the selector 16 and any other value outside 0 to 15. $changed sits
                // between the String and the SortedMap, and $default follows the Function0 from
                // arg1.
                return SyncLogListScreenKt.callSyncLogListScreen((String) this.arg0, this.$changed, (SortedMap) this.arg2, (Function1) this.arg3, (Function0) this.arg1, this.$default, (Composer) o, (Integer) o1);
        }
    }
}
