/*
 * Packs many unrelated one-argument callbacks into one Function1 class. The kind fixed at
 * construction picks a branch in invoke, which casts or unboxes the single argument to the type
 * that branch expects and returns the callee's result. No state changes after construction, so a
 * given instance always runs the same branch. Callers must pair each kind with an argument of the
 * matching type.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.compose.foundation.BorderKt;
import androidx.compose.foundation.draganddrop.CacheDrawScopeDragShadowCallback;
import androidx.compose.foundation.gestures.BringIntoViewSpec_androidKt;
import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.foundation.gestures.Draggable2DElement;
import androidx.compose.foundation.gestures.Draggable2DKt;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.foundation.text.ClickableTextKt;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.CoreTextFieldKt$CoreTextField$5$1$1$2;
import androidx.compose.foundation.text.input.internal.ComposeInputMethodManager_androidKt;
import androidx.compose.runtime.CompositionLocalAccessorScope;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.test.BoundsAssertionsKt;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.unit.TextUnit;
import androidx.compose.ui.unit.Velocity;
import androidx.lifecycle.viewmodel.CreationExtrasKt;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import quabevio.melvovio.activities.DialogActivity;
import quabevio.melvovio.common.CommonTextKt;
import quabevio.melvovio.databaseOptimization.repo.DatabaseOptimizationRepo;
import quabevio.melvovio.firstRun.models.StoreFirstRunBible;
import quabevio.melvovio.firstRun.views.BibleChooserScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetSearchScreen.BookSetSearchScreenKt;
import quabevio.melvovio.fragments.updatedfirstrun.ConsentUpdateActivity;
import quabevio.melvovio.fragments.updatedfirstrun.util.DownloadEntityDBDialog;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.debug.internal.DebugProbesImpl;

public final class Function1Dispatcher implements Function1 {
    /**
     * Selects the branch in invoke. Values 0 to 28 have their own case, and any other value,
     * including negatives, runs the Velocity branch.
     */
    public final int kind;

    public Function1Dispatcher(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Casts happen only here, so a kind paired with the wrong argument type fails with
        // ClassCastException when invoke runs, not at construction.
        switch (this.kind) {
            case 0:
                return BibleChooserScreenKt.twoColumnSpanItem((LazyGridItemSpanScope) obj);
            case 1:
                return BibleChooserScreenKt.storeBibleProductId((StoreFirstRunBible) obj);
            case 2:
                return BibleChooserScreenKt.twoColumnSpanMore((LazyGridItemSpanScope) obj);
            // Cases 3 and 4 unbox a Long, so a null argument throws NullPointerException before
            // the callee runs.
            case 3:
                return BookSetSearchScreenKt.ignoreLongValue(((Long) obj).longValue());
            case 4:
                return BookSetSearchScreenKt.ignoreLongValueAlt(((Long) obj).longValue());
            case 5:
                return BorderKt.b((ContentDrawScope) obj);
            case 6:
                return BoundsAssertionsKt.h((AnnotatedString.Range) obj);
            case 7:
                return BringIntoViewSpec_androidKt.a((CompositionLocalAccessorScope) obj);
            case 8:
                return CacheDrawScopeDragShadowCallback.a((ContentDrawScope) obj);
            case 9:
                // ClickableText's default onTextLayout does nothing.
                return kotlin.Unit.INSTANCE;
            case 10:
                return CommonTextKt.ignoreTextUnitUpdate((TextUnit) obj);
            case 11:
                return CommonTextKt.ignoreTextUnitChange((TextUnit) obj);
            case 12:
                return ComposeInputMethodManager_androidKt.a((View) obj);
            case 13:
                // Cases 13 and 20 both take Resources but call different activities' helpers, so
                // their kinds are not interchangeable.
                return ConsentUpdateActivity.isDarkMode7((Resources) obj);
            case 14:
                // CoreTextField's default onTextLayout does nothing.
                return kotlin.Unit.INSTANCE;
            case 15:
                return CoreTextFieldKt$CoreTextField$5$1$1$2.a((Placeable.PlacementScope) obj);
            case 16:
                return ((CoroutineDispatcher.Key) null).a((CoroutineContext.Element) obj);
            case 17:
                return CreationExtrasKt.a((MutableCreationExtras) obj);
            case 18:
                return DatabaseOptimizationRepo.getSkipManagedDataOptimizationPreference((Context) obj);
            case 19:
                return DebugProbesImpl.b((DebugProbesImpl.CoroutineOwner) obj);
            case 20:
                return DialogActivity.isDarkMode2((Resources) obj);
            case 21:
                // Case 21 unboxes a Boolean, so a null argument throws NullPointerException here.
                return ((DownloadEntityDBDialog.Companion) null).reportAnswer(((Boolean) obj).booleanValue());
            case 22:
                // Cases 22 to 25 and 28 all take an Offset but call different helpers, so only the
                // kind tells them apart.
                return DragGestureDetectorKt.h((Offset) obj);
            case 23:
                return DragGestureDetectorKt.g((Offset) obj);
            case 24:
                return DragGestureDetectorKt.e((Offset) obj);
            case 25:
                return DragGestureDetectorKt.q((Offset) obj);
            case 26:
                // Cases 26 and 27 both take a PointerInputChange but call helpers of different
                // classes.
                return DragGestureDetectorKt.n((PointerInputChange) obj);
            case 27:
                return Draggable2DElement.a((PointerInputChange) obj);
            case 28:
                return Draggable2DKt.a((Offset) obj);
            // Reached by every kind outside 0 to 28, so an out-of-range kind still needs a
            // Velocity argument.
            default:
                return Draggable2DKt.c((Velocity) obj);
        }
    }
}
