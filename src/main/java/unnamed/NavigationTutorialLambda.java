/*
 * Stores the arguments of one of two composables so they can be called with a Composer and an int.
 * Kind 0 is the annotation navigation view, and kind 1 is the studying-the-Bible tutorial. The
 * four Object fields are shared slots whose runtime types depend on which constructor ran. invoke
 * casts each one back and puts it in the same argument position it had in that constructor's call.
 */
package unnamed;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.geometry.Rect;

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationNavigationKt;
import quabevio.melvovio.views.tutorials.firstRun.BaseTutorialKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NavigationTutorialLambda implements Function2 {
    public final int kind;
    public final int index;
    /**
     * Passed as the eighth argument for kind 0 but as the second for kind 1.
     */
    public final int count;
    /**
     * A ContainingWindowEnum for kind 0 and a Rect for kind 1.
     */
    public final Object anchor;
    /**
     * A Function1 for kind 0 and a Rect for kind 1.
     */
    public final Object handler;
    /**
     * A Function1 for kind 0 and a Rect for kind 1.
     */
    public final Object bounds;
    /**
     * A SnapshotStateList for kind 0 and a PaddingValues for kind 1.
     */
    public final Object insets;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    /**
     * Passed just before the Composer in both branches. The int given to invoke follows the
     * Composer as the last argument.
     */
    public final int flags;

    public NavigationTutorialLambda(int index, ContainingWindowEnum anchor, Function1 handler, Function0 onDismiss, SnapshotStateList insets, Function1 bounds, Function0 onConfirm, int count, int flags) {
        this.kind = 0;
        this.index = index;
        this.anchor = anchor;
        this.handler = handler;
        this.onDismiss = onDismiss;
        this.insets = insets;
        this.bounds = bounds;
        this.onConfirm = onConfirm;
        this.count = count;
        this.flags = flags;
    }

    public NavigationTutorialLambda(int index, int count, Rect anchor, Rect handler, Rect bounds, PaddingValues insets, Function0 onDismiss, Function0 onConfirm, int flags) {
        this.kind = 1;
        this.index = index;
        this.count = count;
        this.anchor = anchor;
        this.handler = handler;
        this.bounds = bounds;
        this.insets = insets;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Any kind other than 0 takes the tutorial branch, but only the second constructor stores
        // Rect and PaddingValues values that its casts accept.
        switch (this.kind) {
            case 0:
                Composer composer2 = (Composer) composer;
                int i = (Integer) changed;
                return AnnotationNavigationKt.invokeAnnotationNavigation(this.index, (ContainingWindowEnum) this.anchor, (Function1) this.handler, this.onDismiss, (SnapshotStateList) this.insets, (Function1) this.bounds, this.onConfirm, this.count, this.flags, composer2, i);
            default:
                Composer composer3 = (Composer) composer;
                int i2 = (Integer) changed;
                return BaseTutorialKt.recomposeStudyingTheBibleTutorial(this.index, this.count, (Rect) this.anchor, (Rect) this.handler, (Rect) this.bounds, (PaddingValues) this.insets, this.onDismiss, this.onConfirm, this.flags, composer3, i2);
        }
    }
}
