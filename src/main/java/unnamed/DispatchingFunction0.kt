/*
 * Wraps one captured object and a branch number into a no-argument function, so a single class can
 * stand in for many different zero-argument callbacks. Each call to invoke reads kind, casts
 * target to the type that branch expects and forwards it to one function, returning that
 * function's result as Any?. Both values are fixed at construction and never change, so repeated
 * calls on one instance always take the same branch with the same target.
 */
package unnamed

import androidx.compose.foundation.text.TextFieldDelegate
import androidx.compose.foundation.text.TextLinkScope
import androidx.lifecycle.viewmodel.navigation3.ViewModelStoreNavEntryDecoratorDefaults

/**
 * No-argument lambda that forwards to one of several bodies selected by [kind],
 * passing the captured [target].
 */
class DispatchingFunction0(val target: Any?, val kind: Int) : () -> Any? {
    /**
     * The cast happens only here, not in the constructor. An instance built with a target that
     * does not match its kind is created without error and throws ClassCastException on the first
     * invoke. For example, kind 0 with a String target fails this way.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> quabevio.melvovio.store.views.releaseAudioPlayer(target as com.google.android.exoplayer2.ExoPlayer)
        1 -> quabevio.melvovio.fragments.annotations.viewModels.ReadingHistoryViewModel.releaseWindow(target as quabevio.melvovio.fragments.annotations.viewModels.ReadingHistoryViewModel)
        2 -> androidx.compose.runtime.Recomposer.e(target as androidx.compose.runtime.Recomposer)
        3 -> androidx.compose.runtime.saveable.SaveableStateRegistryWrapper.a(target as androidx.compose.runtime.saveable.SaveableStateRegistryWrapper)
        4 -> androidx.lifecycle.SavedStateHandlesProvider.a(target as androidx.lifecycle.ViewModelStoreOwner)
        5 -> {
            // The cast is a statement here, so after this line the compiler smart-casts target to
            // SavedStateRegistryOwner for the call below. This works because target is a val
            // without a custom getter, and the effect is the same as the inline casts of the other
            // branches.
            target as androidx.savedstate.SavedStateRegistryOwner
            androidx.savedstate.SavedStateRegistryController.a(target)
        }
        6 -> androidx.compose.foundation.gestures.Scrollable2DNode.b(target as androidx.compose.foundation.gestures.Scrollable2DNode)
        7 -> androidx.compose.foundation.gestures.ScrollableNode.c(target as androidx.compose.foundation.gestures.ScrollableNode)
        8 -> quabevio.melvovio.fragments.search.viewModels.SearchHistoryViewModel.clearSearchHistory(target as quabevio.melvovio.fragments.search.viewModels.SearchHistoryViewModel)
        9 -> androidx.compose.animation.core.SeekableTransitionState.b(target as androidx.compose.animation.core.SeekableTransitionState<*>)
        10 -> kotlinx.serialization.descriptors.SerialDescriptorImpl.a(target as kotlinx.serialization.descriptors.SerialDescriptorImpl)
        11 -> androidx.compose.ui.text.platform.style.ShaderBrushSpan.a(target as androidx.compose.ui.text.platform.style.ShaderBrushSpan)
        12 -> androidx.compose.runtime.snapshots.SnapshotStateObserver.b(target as androidx.compose.runtime.snapshots.SnapshotStateObserver)
        13 -> quabevio.melvovio.store.viewModels.StoreAccountViewModel.lambdaOnRestorePurchases(target as quabevio.melvovio.store.viewModels.StoreAccountViewModel)
        14 -> quabevio.melvovio.views.tutorials.studyBible.viewModels.StudyBibleWelcomePopupViewModel.markWelcomePopupShown(target as quabevio.melvovio.views.tutorials.studyBible.viewModels.StudyBibleWelcomePopupViewModel)
        15 -> quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.deselectAllVolumes(target as quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel)
        16 -> quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumesViewModel.onVolumesStateInit(target as quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumesViewModel)
        17 -> quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.dismissDeleteDialog(target as quabevio.melvovio.fragments.annotations.models.stateModels.TagCreationOrEditStateModel)
        18 -> kotlinx.coroutines.test.TestCoroutineScheduler.a(target as kotlinx.coroutines.test.TestCoroutineScheduler)
        19 -> androidx.compose.ui.test.TestMonotonicFrameClock.a(target as androidx.compose.ui.test.TestMonotonicFrameClock)
        20 -> androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode.d(target as androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode)
        21 -> androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuToolbarHandlerNode.a(target as androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuToolbarHandlerNode)
        // The target is cast to TextDelegate, not TextFieldDelegate; only the called function
        // belongs to TextFieldDelegate.
        22 -> TextFieldDelegate.b(target as androidx.compose.foundation.text.TextDelegate)
        23 -> androidx.compose.foundation.text.input.internal.TextLayoutState.a(target as androidx.compose.foundation.text.input.internal.TextLayoutState)
        24 -> TextLinkScope.d(target as androidx.compose.ui.unit.IntRect)
        25 -> androidx.compose.foundation.text.modifiers.TextStringSimpleNode.a(target as androidx.compose.foundation.text.modifiers.TextStringSimpleNode)
        // AnimationSpec is star-projected, so any spec passes the cast; at runtime only the erased
        // class is checked, not its type argument.
        26 -> androidx.compose.ui.tooling.animation.clock.Utils_androidKt.b(target as androidx.compose.animation.core.AnimationSpec<*>)
        27 -> quabevio.melvovio.fragments.vvotd.views.countVOTDResults(target as quabevio.melvovio.fragments.vvotd.stateModels.VOTDMainStateModel)
        // Kind 28 is the last explicit branch. Any kind above it or below 0 reaches the else
        // branch, which expects a Ref.BooleanRef target.
        28 -> ViewModelStoreNavEntryDecoratorDefaults.a(target as android.app.Activity)
        else -> androidx.compose.ui.test.android.WindowCapture_androidKt.f(target as kotlin.jvm.internal.Ref.BooleanRef)
    }
}
