/*
 * Gathers thirty single-argument functions in one Function1 class. The index fixed at construction
 * picks which call gets the argument, and that call's result is returned unchanged. Cases 0 to 7
 * call into Compose, coroutine and activity code, while case 8 onward and the default branch all
 * call FirstRunNavigationKt. Each case casts the argument to the type its target expects, so every
 * index has to be paired with an argument of the matching type.
 */
package unnamed;

import android.content.res.Resources;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.foundation.gestures.DraggableElement;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.test.FiltersKt;
import androidx.navigation.NavArgumentBuilder;
import androidx.navigation3.runtime.EntryProviderScope;

import quabevio.melvovio.activities.DrivingActivity;
import quabevio.melvovio.firstRun.FirstRunActivity;
import quabevio.melvovio.firstRun.views.FirstRunNavigationKt;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class ComposeLambdaDispatch implements Function1 {
    /**
     * Read only by invoke, and final, so one instance always runs the same function.
     */
    public final int index;

    public ComposeLambdaDispatch(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1) {
        // No cast is checked in advance, so an argument of the wrong type for the index throws
        // ClassCastException when invoke is called.
        switch (this.index) {
            case 0:
                return DraggableElement.a((PointerInputChange) p1);
            case 1:
                // Cases 1 and 7 are the only two that take a Resources object, and cases 4, 5 and
                // 6 each hand a SemanticsNode to a different FiltersKt function.
                return DrivingActivity.fromResources((Resources) p1);
            case 2:
                return EntryProviderScope.b(p1);
            case 3:
                return ((ExecutorCoroutineDispatcher.Key) null).a((CoroutineContext.Element) p1);
            case 4:
                return FiltersKt.h((SemanticsNode) p1);
            case 5:
                return FiltersKt.j((SemanticsNode) p1);
            case 6:
                return FiltersKt.g((SemanticsNode) p1);
            case 7:
                return FirstRunActivity.fromResources((Resources) p1);
            case 8:
                // Cases 8 and 19 are the only ones taking an Integer, and cases 15, 16 and 23 the
                // only ones taking a NavArgumentBuilder; every other case from 9 on, and the
                // default branch, takes an AnimatedContentTransitionScope.
                return FirstRunNavigationKt.identityOffset((Integer) p1);
            case 9:
                return FirstRunNavigationKt.NavHost$lambda$1((AnimatedContentTransitionScope) p1);
            case 10:
                return FirstRunNavigationKt.slideOutExit((AnimatedContentTransitionScope) p1);
            case 11:
                return FirstRunNavigationKt.slideInEnter((AnimatedContentTransitionScope) p1);
            case 12:
                return FirstRunNavigationKt.noExitTransition((AnimatedContentTransitionScope) p1);
            case 13:
                return FirstRunNavigationKt.noEnterTransition((AnimatedContentTransitionScope) p1);
            case 14:
                return FirstRunNavigationKt.slideOutExit2((AnimatedContentTransitionScope) p1);
            case 15:
                return FirstRunNavigationKt.boolNavArgument((NavArgumentBuilder) p1);
            case 16:
                return FirstRunNavigationKt.boolNavArgument2((NavArgumentBuilder) p1);
            case 17:
                return FirstRunNavigationKt.slideInEnter2((AnimatedContentTransitionScope) p1);
            case 18:
                return FirstRunNavigationKt.noExitTransition2((AnimatedContentTransitionScope) p1);
            case 19:
                return FirstRunNavigationKt.identityOffset2((Integer) p1);
            case 20:
                return FirstRunNavigationKt.noExitTransition3((AnimatedContentTransitionScope) p1);
            case 21:
                return FirstRunNavigationKt.noEnterTransition2((AnimatedContentTransitionScope) p1);
            case 22:
                return FirstRunNavigationKt.slideOutExit3((AnimatedContentTransitionScope) p1);
            case 23:
                return FirstRunNavigationKt.stringNavArgument((NavArgumentBuilder) p1);
            case 24:
                return FirstRunNavigationKt.slideInEnter3((AnimatedContentTransitionScope) p1);
            case 25:
                return FirstRunNavigationKt.noExitTransition4((AnimatedContentTransitionScope) p1);
            case 26:
                return FirstRunNavigationKt.noEnterTransition3((AnimatedContentTransitionScope) p1);
            case 27:
                return FirstRunNavigationKt.slideOutExit4((AnimatedContentTransitionScope) p1);
            case 28:
                return FirstRunNavigationKt.slideInEnter4((AnimatedContentTransitionScope) p1);
            // The default branch holds the thirtieth function, reached by index 29 and by any
            // value outside 0 to 28, negatives included.
            default:
                return FirstRunNavigationKt.noExitTransition5((AnimatedContentTransitionScope) p1);
        }
    }
}
