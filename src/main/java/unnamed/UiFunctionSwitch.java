/*
 * Collects eleven single-argument functions behind one Function1, chosen by the kind given at
 * construction: a vector converter, three verse chooser transitions, five ViewInfo helpers and two
 * integer helpers. invoke casts its argument to the type the chosen target takes and returns that
 * target's result.
 */
package unnamed;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.animation.core.AnimationVector1D;
import androidx.compose.animation.core.VectorConvertersKt;
import androidx.compose.ui.tooling.ViewInfo;
import androidx.compose.ui.tooling.ViewInfoUtil_androidKt;

import quabevio.melvovio.common.verseChooser.views.VerseChooserViewsKt;
import quabevio.melvovio.fragments.split.views.common.WindowLinkButtonKt;

import kotlin.jvm.functions.Function1;

public final class UiFunctionSwitch implements Function1 {
    /**
     * 0 picks VectorConvertersKt.m and 1 to 3 the no-exit, no-enter and no-composable-enter
     * transitions. 4 to 8 pick the ViewInfoUtil helpers e, d, a, c and b in that order, 9 picks
     * passInt, and any other value picks passIntThrough.
     */
    public final int kind;

    public UiFunctionSwitch(int kind) {
        this.kind = kind;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object p0) {
        switch (this.kind) {
            case 0:
                p0 = VectorConvertersKt.m((AnimationVector1D)p0);
                break;
            case 1:
                p0 = VerseChooserViewsKt.noExitTransition((AnimatedContentTransitionScope)p0);
                break;
            case 2:
                p0 = VerseChooserViewsKt.noEnterTransition((AnimatedContentTransitionScope)p0);
                break;
            case 3:
                p0 = VerseChooserViewsKt.noComposableEnterTransition((AnimatedContentTransitionScope)p0);
                break;
            case 4:
                p0 = ViewInfoUtil_androidKt.e((ViewInfo)p0);
                break;
            case 5:
                p0 = ViewInfoUtil_androidKt.d((ViewInfo)p0);
                break;
            case 6:
                p0 = ViewInfoUtil_androidKt.a((ViewInfo)p0);
                break;
            case 7:
                p0 = ViewInfoUtil_androidKt.c((ViewInfo)p0);
                break;
            case 8:
                p0 = ViewInfoUtil_androidKt.b((ViewInfo)p0);
                break;
            case 9:
                p0 = WindowLinkButtonKt.passInt((Integer)p0);
                break;
            default:
                p0 = WindowLinkButtonKt.passIntThrough((Integer)p0);
                break;
        }
        return p0;
    }
}
