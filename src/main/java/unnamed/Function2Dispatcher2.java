/*
 * Groups many two-argument callbacks into one Function2 class, with the kind set at construction
 * choosing which branch invoke runs. Each branch casts or unboxes its two arguments to the types
 * it needs and returns the callee's result, and the instance holds no other state. The families
 * sharing the class are: savers for lazy list, grid, staggered grid and anchored-draggable state;
 * coroutine-context fold steps; item key helpers; and writers that take a Context plus a value.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.gestures.AnchoredDraggableState;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.unit.LayoutDirection;

import quabevio.melvovio.databaseOptimization.repo.DatabaseOptimizationRepo;
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItemLazy;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;
import quabevio.melvovio.fragments.library.libraryRepo.LibraryCoreNotificationListener;
import quabevio.melvovio.fragments.library.libraryRepo.LibraryPreferences;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common.BookSetItemLayoutKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetSearchScreen.BookSetSearchScreenKt;

import java.util.OptionalInt;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.debug.internal.ConcurrentWeakMap;

public final class Function2Dispatcher2 implements Function2 {
    /**
     * Values 0 to 28 have their own case, and any other value runs the String preference writer in
     * the default branch.
     */
    public final int kind;

    public Function2Dispatcher2(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Arguments are cast only when a branch runs, so a mismatched kind fails with
        // ClassCastException at that point. The Integer, Long, Boolean and Double branches also
        // throw NullPointerException on a null argument.
        switch (this.kind) {
            case 0:
                return ((AnchoredDraggableState.Companion) null).a((SaverScope) obj, (AnchoredDraggableState) obj2);
            case 1:
                return ((AnchoredDraggableState.Companion) null).b((SaverScope) obj, (AnchoredDraggableState) obj2);
            case 2:
                return ((AnchoredDraggableState.Companion) null).d((SaverScope) obj, (AnchoredDraggableState) obj2);
            case 3:
                // Cases 3 and 5 take an int index first. Case 5 passes its second argument on
                // uncast.
                return AnnotationOverviewKt.annotationItemKey(((Integer) obj).intValue(), (AnnotationItemLazy) obj2);
            case 4:
                return Arrangement.b(((Integer) obj).intValue(), (LayoutDirection) obj2);
            case 5:
                return BookSetItemLayoutKt.getProductIdOrDefault(((Integer) obj).intValue(), obj2);
            case 6:
                return BookSetSearchScreenKt.ignoreOptionalIntValue(((Long) obj).longValue(), (OptionalInt) obj2);
            // Example: folding element A onto the empty string gives A.toString(), and folding B
            // onto "A" then gives "A, B". The empty-accumulator check is what keeps a leading
            // separator out.
            case 7:
                // CombinedContext.toString's fold: elements joined with ", ".
                return ((String) obj).length() == 0 ? obj2.toString() : obj + ", " + obj2;
            case 8:
                // Cases 8 and 9 pass both arguments through uncast.
                return ConcurrentWeakMap.a(obj, obj2);
            case 9:
                return ConcurrentWeakMap.b(obj, obj2);
            case 10:
                // Cases 10 to 12 take a context or flag as the accumulator and a single element
                // second, the shape of a CoroutineContext fold step.
                return CoroutineContext.DefaultImpls.a((CoroutineContext) obj, (CoroutineContext.Element) obj2);
            case 11:
                return CoroutineContextKt.c(((Boolean) obj).booleanValue(), (CoroutineContext.Element) obj2);
            case 12:
                return CoroutineContextKt.b((CoroutineContext) obj, (CoroutineContext.Element) obj2);
            case 13:
                return DatabaseOptimizationRepo.setSkipManagedDataOptimizationPreference((Context) obj, ((Boolean) obj2).booleanValue());
            case 14:
                return LazyGridIntervalContent.e((LazyGridItemSpanScope) obj, ((Integer) obj2).intValue());
            case 15:
                // Cases 15 to 21 each take a SaverScope and a lazy layout state. Cases 15, 18 and
                // 21 call the state class directly, and the others call its companion.
                return LazyGridState.b((SaverScope) obj, (LazyGridState) obj2);
            case 16:
                return ((LazyGridState.Companion) null).b((SaverScope) obj, (LazyGridState) obj2);
            case 17:
                return ((LazyGridState.Companion) null).a((SaverScope) obj, (LazyGridState) obj2);
            case 18:
                return LazyListState.c((SaverScope) obj, (LazyListState) obj2);
            case 19:
                return ((LazyListState.Companion) null).c((SaverScope) obj, (LazyListState) obj2);
            case 20:
                return ((LazyListState.Companion) null).a((SaverScope) obj, (LazyListState) obj2);
            case 21:
                return LazyStaggeredGridState.a((SaverScope) obj, (LazyStaggeredGridState) obj2);
            case 22:
                {
                    // The Long arrives first but is passed second, after the Integer. Keep that
                    // swap if the callee's parameters change.
                    long longValue = ((Long) obj).longValue();
                    return LibraryCoreNotificationListener.ignoreDownloadProgress(((Integer) obj2).intValue(), longValue);
                }
            case 23:
                return LibraryCoreNotificationListener.ignoreBookSetDownloadProgress(((Long) obj).longValue(), ((Double) obj2).doubleValue());
            case 24:
                // Cases 24 to 28 all take a Context and a Boolean but call different writers, so
                // the kind decides which setting is written.
                return LibraryPreferences.putBooleanPreference((Context) obj, ((Boolean) obj2).booleanValue());
            case 25:
                return LibraryPreferences.writeBooleanPreference((Context) obj, ((Boolean) obj2).booleanValue());
            case 26:
                return LibraryPreferences.storeBooleanPreference((Context) obj, ((Boolean) obj2).booleanValue());
            case 27:
                return LibraryPreferences.saveBooleanPreference((Context) obj, ((Boolean) obj2).booleanValue());
            case 28:
                return LibraryPreferences.persistBooleanPreference((Context) obj, ((Boolean) obj2).booleanValue());
            default:
                // Every kind outside 0 to 28 lands here and needs a String as its second argument.
                return LibraryPreferences.persistStringPreference((Context) obj, (String) obj2);
        }
    }
}
