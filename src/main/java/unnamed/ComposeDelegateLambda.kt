// The merged lambdas below reach library classes that are internal to their modules.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.view.View

import androidx.arch.core.util.Function
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.gestures.UpdatableAnimationState
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceRequestCache
import androidx.compose.ui.text.font.TypefaceResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.navigation3.ViewModelStoreNavEntryDecorator

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/** Single-argument callback that forwards [target] and [argument] to the body selected by [kind]. */
class ComposeDelegateLambda(
    val target: Any?,
    val argument: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Picks the branch by kind, casts the two captured values and the call argument to the types
     * that branch names, and passes them to callLibraryLambda after a class name and a member
     * name. The result of that call comes back unchanged. Casts run left to right before the call,
     * so a wrong type, or null for a non-null type, throws there and nothing is invoked. Any kind
     * outside 0 to 11, negatives included, takes the else branch.
     */
    override operator fun invoke(p1: Any?): Any? = when (kind) {
        // p1 must be a Function0, but its Unit type argument is erased at run time, so only the
        // Function0 interface is checked here.
        0 -> callLibraryLambda(
            "androidx.compose.ui.test.TextActionsKt",
            "performImeAction\$lambda\$2\$0",
            target as SemanticsNodeInteraction,
            argument as SemanticsNode,
            p1 as Function0<Unit>,
        )
        // The Range cast checks only the class; its String type argument is not verified until a
        // value is read from it.
        1 -> callLibraryLambda(
            "androidx.compose.foundation.text.TextLinkScope",
            "clipLink\$lambda\$0",
            target as TextLinkScope,
            argument as androidx.compose.ui.text.AnnotatedString.Range<String>,
            p1 as GraphicsLayerScope,
        )
        // p1 is forwarded uncast, so any value, null included, reaches the call; the Function1
        // cast on argument checks only the interface.
        2 -> callLibraryLambda(
            "androidx.lifecycle.Transformations",
            "map\$lambda\$0",
            target as androidx.lifecycle.MediatorLiveData<Any?>,
            argument as Function1<Any?, Any?>,
            p1,
        )
        // Ref.BooleanRef is a mutable holder, and this object keeps the same instance across
        // calls, so whatever one call stores in it is still there for the next call.
        3 -> callLibraryLambda(
            "androidx.lifecycle.Transformations",
            "distinctUntilChanged\$lambda\$0",
            target as androidx.lifecycle.MediatorLiveData<Any?>,
            argument as Ref.BooleanRef,
            p1,
        )
        // Uses the same class name and target type as kind 2 but a different member, with an
        // androidx Function in place of a Kotlin Function1 as argument.
        4 -> callLibraryLambda(
            "androidx.lifecycle.Transformations",
            "map\$lambda\$1",
            target as androidx.lifecycle.MediatorLiveData<Any?>,
            argument as Function<Any?, LiveData<Any?>?>,
            p1,
        )
        // Kinds 5 to 8 and the else branch all require p1 to be a DisposableEffectScope.
        5 -> callLibraryLambda(
            "androidx.compose.animation.core.Transition",
            "animateTo\$lambda\$2\$0",
            target as CoroutineScope,
            argument as Transition<Any?>,
            p1 as DisposableEffectScope,
        )
        6 -> callLibraryLambda(
            "androidx.compose.animation.core.TransitionKt",
            "createChildTransitionInternal\$lambda\$1\$0",
            target as Transition<Any>,
            argument as Transition<Any>,
            p1 as DisposableEffectScope,
        )
        // The inner DeferredAnimation cast here, and the TransitionAnimationState cast in kind 8,
        // check only the inner class, since their type arguments are erased.
        7 -> callLibraryLambda(
            "androidx.compose.animation.core.TransitionKt",
            "createDeferredAnimation\$lambda\$1\$0",
            target as androidx.compose.animation.core.Transition<Any>,
            argument as androidx.compose.animation.core.Transition<Any>.DeferredAnimation<Any?, AnimationVector>,
            p1 as DisposableEffectScope,
        )
        8 -> callLibraryLambda(
            "androidx.compose.animation.core.TransitionKt",
            "createTransitionAnimation\$lambda\$1\$0",
            target as androidx.compose.animation.core.Transition<Any>,
            argument as androidx.compose.animation.core.Transition<Any>.TransitionAnimationState<Any?, AnimationVector>,
            p1 as DisposableEffectScope,
        )
        // target, argument and p1 must be the cache, the request and the result, in that order.
        9 -> callLibraryLambda(
            "androidx.compose.ui.text.font.TypefaceRequestCache",
            "runCached\$lambda\$1",target as TypefaceRequestCache, argument as TypefaceRequest, p1 as TypefaceResult)
        // p1 must be a boxed Long; an Int such as 16 instead of 16L fails the cast.
        10 -> callLibraryLambda(
            "androidx.compose.foundation.gestures.UpdatableAnimationState",
            "animateToZero\$lambda\$2",
            target as UpdatableAnimationState,
            argument as Function1<AnimationScope<Float, AnimationVector1D>, Unit>,
            p1 as Long,
        )
        // As in kind 2, p1 passes uncast, and here target is a Function0 rather than a receiver
        // object.
        11 -> callLibraryLambda(
            "androidx.lifecycle.viewmodel.navigation3.ViewModelStoreNavEntryDecorator",
            "_init_\$lambda\$0",target as Function0<Unit>, argument as ViewModelStore, p1)
        else -> callLibraryLambda(
            "androidx.compose.foundation.layout.WindowInsetsHolder\$Companion",
            "current\$lambda\$0\$0",target as WindowInsetsHolder, argument as View, p1 as DisposableEffectScope)
    }
}
