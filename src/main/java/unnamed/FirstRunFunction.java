/*
 * Packs many one-argument callbacks into a single Function1 class. On every invoke, the functionId
 * fixed at construction decides how the argument is cast and which static helper in
 * FirstRunNavigationKt receives it. Ids 0, 11 and 17 through 27 take an Integer. Ids 1 to 3, 5 to
 * 10, 12 to 16 and 28 take an AnimatedContentTransitionScope. Id 4 takes a NavArgumentBuilder, and
 * any other id takes a TypefaceResult.Immutable. The helper's return value is passed back
 * unchanged.
 */
package unnamed;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.ui.text.font.FontFamilyResolverImpl;
import androidx.compose.ui.text.font.TypefaceResult;
import androidx.navigation.NavArgumentBuilder;

import quabevio.melvovio.firstRun.views.FirstRunNavigationKt;

import kotlin.jvm.functions.Function1;

public final class FirstRunFunction implements Function1 {
    /**
     * Fixed for the life of the object; the result of invoke depends only on this id and the
     * argument.
     */
    public final int functionId;

    public FirstRunFunction(int i) {
        this.functionId = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object it) {
        switch (this.functionId) {
            case 0:
                // Integer ids unbox the argument to an int before the call, so the helper receives
                // a primitive.
                int it2 = ((Integer) it).intValue();
                return FirstRunNavigationKt.identityOffset9(it2);
            case 1:
                // Transition ids only cast the argument and forward it, returning whatever the
                // helper returns.
                AnimatedContentTransitionScope it3 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.noEnterTransition8(it3);
            case 2:
                AnimatedContentTransitionScope it4 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.noEnterTransition3(it4);
            case 3:
                AnimatedContentTransitionScope it5 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.slideOutExit5(it5);
            case 4:
                // Id 4 passes the navArgument builder receiver to the helper as an ordinary
                // argument.
                NavArgumentBuilder $this$navArgument = (NavArgumentBuilder) it;
                return FirstRunNavigationKt.stringNavArgument1($this$navArgument);
            case 5:
                AnimatedContentTransitionScope it6 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.slideInEnter1(it6);
            case 6:
                AnimatedContentTransitionScope it7 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.noExitTransition4(it7);
            case 7:
                AnimatedContentTransitionScope it8 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.noEnterTransition7(it8);
            case 8:
                AnimatedContentTransitionScope it9 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.slideOutExit4(it9);
            case 9:
                AnimatedContentTransitionScope it10 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.slideOutExit1(it10);
            case 10:
                AnimatedContentTransitionScope it11 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.slideInEnter7(it11);
            case 11:
                int it12 = ((Integer) it).intValue();
                return FirstRunNavigationKt.identityOffset3(it12);
            case 12:
                AnimatedContentTransitionScope it13 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.noExitTransition3(it13);
            case 13:
                AnimatedContentTransitionScope it14 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.noEnterTransition1(it14);
            case 14:
                AnimatedContentTransitionScope it15 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.slideOutExit7(it15);
            case 15:
                AnimatedContentTransitionScope it16 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.slideInEnter4(it16);
            case 16:
                AnimatedContentTransitionScope it17 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.noExitTransition5(it17);
            case 17:
                int it18 = ((Integer) it).intValue();
                return FirstRunNavigationKt.identityOffset14(it18);
            case 18:
                int it19 = ((Integer) it).intValue();
                return FirstRunNavigationKt.identityOffset12(it19);
            case 19:
                int it20 = ((Integer) it).intValue();
                return FirstRunNavigationKt.identityOffset4(it20);
            case 20:
                int it21 = ((Integer) it).intValue();
                return FirstRunNavigationKt.identityOffset10(it21);
            case 21:
                int it22 = ((Integer) it).intValue();
                return FirstRunNavigationKt.identityOffset7(it22);
            case 22:
                int it23 = ((Integer) it).intValue();
                // Id 22 is the only Integer id routed to negateOffset rather than to an
                // identityOffset helper.
                return FirstRunNavigationKt.negateOffset(it23);
            case 23:
                int it24 = ((Integer) it).intValue();
                return FirstRunNavigationKt.identityOffset5(it24);
            case 24:
                int it25 = ((Integer) it).intValue();
                return FirstRunNavigationKt.identityOffset1(it25);
            case 25:
                int it26 = ((Integer) it).intValue();
                return FirstRunNavigationKt.identityOffset11(it26);
            case 26:
                int it27 = ((Integer) it).intValue();
                return FirstRunNavigationKt.identityOffset8(it27);
            case 27:
                int it28 = ((Integer) it).intValue();
                return FirstRunNavigationKt.identityOffset6(it28);
            case 28:
                // Id 28 is the highest explicit case; ids above it and negative ids reach the
                // default branch.
                AnimatedContentTransitionScope it29 = (AnimatedContentTransitionScope) it;
                return FirstRunNavigationKt.slideInEnter5(it29);
            default:
                // Fallback for every id not listed above; it forwards the cast argument to
                // FontFamilyResolverImpl.
                TypefaceResult.Immutable immutable = (TypefaceResult.Immutable) it;
                return FontFamilyResolverImpl.c(immutable);
        }
    }
}
