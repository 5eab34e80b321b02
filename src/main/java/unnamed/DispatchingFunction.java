/*
 * Bundles many one-argument functions into one Function1 class. The int kind chosen at
 * construction decides which static member invoke forwards its single argument to, after casting
 * the argument to the type that member takes. The kind is the only state an instance holds. Kinds
 * 0 to 28 each map to one fixed call, and every other value, including negatives, goes to the
 * AnimateContentSizeSearch member.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.compose.animation.core.AnimationKt;
import androidx.compose.animation.core.AnimationVector;
import androidx.compose.foundation.AndroidExternalSurface_androidKt;
import androidx.compose.foundation.gestures.AnchoredDraggableDefaults;
import androidx.compose.foundation.gestures.AnchoredDraggableKt;
import androidx.compose.foundation.gestures.AnchoredDraggableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.AndroidActions;
import androidx.compose.ui.test.AndroidImageHelpers_androidKt;
import androidx.compose.ui.test.TouchInjectionScope;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.tooling.animation.AnimationSearch;
import androidx.compose.ui.tooling.data.Group;
import androidx.compose.ui.viewinterop.AndroidViewBindingKt;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.junit.rules.TestRule;

public final class DispatchingFunction implements Function1 {
    /**
     * This is the selector read on every invoke call. It is final, so an instance always
     * dispatches to the same target.
     */
    public final int kind;

    public DispatchingFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object input) {
        // The cast happens before the target is reached, so a wrong input type for the chosen kind
        // fails with ClassCastException. For example, kind 3 with a String input throws there
        // instead of calling ActionsKt.a.
        switch (this.kind) {
            case 0:
                return ActionsKt.c((Function0) input);
            case 1:
                return ActionsKt.e((SemanticsPropertyKey) input);
            case 2:
                return ActionsKt.m((AnnotatedString.Range) input);
            case 3:
                return ActionsKt.a((SemanticsNode) input);
            case 4:
                // Kind 4 expects a Float. A primitive float argument reaches this point boxed,
                // because Function1.invoke only takes objects.
                return AnchoredDraggableDefaults.a((Float) input);
            case 5:
                // Kinds 5, 6, 9 and 10 pass the argument without a cast, so any object gets past
                // this class and the target decides what it accepts.
                return AnchoredDraggableKt.b(input);
            case 6:
                return AnchoredDraggableKt.c(input);
            case 7:
                return AnchoredDraggableKt.e((PointerInputChange) input);
            case 8:
                return AnchoredDraggableKt.d((Integer) input);
            case 9:
                return AnchoredDraggableState.d(input);
            case 10:
                return AnchoredDraggableState.b(input);
            case 11:
                return ((AnchoredDraggableState.Companion) null).f(input);
            case 12:
                return ((AnchoredDraggableState.Companion) null).e(input);
            case 13:
                return ((AnchoredDraggableState.Companion) null).c(input);
            case 14:
                // Kinds 14 to 24 cast to platform or test types such as TouchInjectionScope,
                // TestRule, SurfaceView, Context, TextureView, SemanticsNode and ViewBinding. The
                // caller must build the instance with the kind that matches what it will pass.
                return AndroidActions.b((TouchInjectionScope) input);
            case 15:
                return AndroidComposeTestRule_androidKt.a((TestRule) input);
            case 16:
                return AndroidComposeTestRule_androidKt.c((TestRule) input);
            case 17:
                return AndroidExternalSurface_androidKt.b((SurfaceView) input);
            case 18:
                return AndroidExternalSurface_androidKt.c((Context) input);
            case 19:
                return AndroidExternalSurface_androidKt.f((TextureView) input);
            case 20:
                return AndroidImageHelpers_androidKt.a((SemanticsNode) input);
            case 21:
                return AndroidImageHelpers_androidKt.b((SemanticsNode) input);
            case 22:
                return AndroidViewBindingKt.g((ViewBinding) input);
            case 23:
                return AndroidViewBindingKt.a((ViewBinding) input);
            case 24:
                return AndroidViewBindingKt.b((ViewBinding) input);
            case 25:
                return AnimationKt.b((AnimationVector) input);
            case 26:
                return AnimationKt.a((AnimationVector) input);
            case 27:
                return AnimationSearch.j((Group) input);
            case 28:
                return AnimationSearch.e((Group) input);
            // The default branch covers kind 29 and every unmatched value, so kind 42 or -1 both
            // end up here and cast their input to Modifier.Element.
            default:
                return AnimationSearch.AnimateContentSizeSearch.b((Modifier.Element) input);
        }
    }
}
