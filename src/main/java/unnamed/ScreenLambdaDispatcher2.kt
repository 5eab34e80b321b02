// The merged lambdas below reach library classes that are internal to their modules.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

/**
 * Single-argument lambda that forwards to one of several bodies selected by [kind],
 * passing the four captured values.
 */
class ScreenLambdaDispatcher2(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?
) : (Any?) -> Any? {
    /**
     * This internal constructor is for kind 10. Its parameters arrive in the order fourth, first,
     * third, second and are stored under the matching property names whatever their order. Branch
     * 10 then passes them as third, first, second, fourth.
     */
    internal constructor(fourth: androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState, first: androidx.compose.foundation.contextmenu.ContextMenuState, third: androidx.compose.runtime.State<*>, second: (Any?, Any?) -> Any) : this(10, first, second, third, fourth)
    /**
     * This public constructor is for kind 4 and takes first, second, fourth, third. second stays
     * Any? and is passed uncast, and branch 4 keeps fourth before third in its call.
     */
    constructor(first: Set<*>, second: Any?, fourth: Set<*>, third: androidx.compose.runtime.State<*>) : this(4, first, second, third, fourth)

    /**
     * All four values are captured once, and value is the only per-call input. Kinds 0 to 10 have
     * their own branches, and every other kind reaches the last one. That call expects two
     * Function0 values, a TextFieldSelectionState, a TextToolbarState and a TextContextMenuSession
     * value.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        // third is passed as the State object itself, not its current value; value must be a
        // LazyGridScope.
        0 -> quabevio.melvovio.firstRun.views.buildBibleGrid(first as List<quabevio.melvovio.firstRun.models.IFirstRunBible>, second as quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel, third as androidx.compose.runtime.State<quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel.BibleChooserState>, fourth as android.content.Context, value as androidx.compose.foundation.lazy.grid.LazyGridScope)
        // Kinds 1 and 2 differ only in third: a LazyListState here and a LazyGridState in kind 2.
        // value is a LifecycleResumePauseEffectScope in both.
        1 -> quabevio.melvovio.common.scrolling.trackListScrollPosition(first as quabevio.melvovio.common.scrolling.IRememberScrollPositionStateModel, second as (Boolean) -> Unit, third as androidx.compose.foundation.lazy.LazyListState, fourth as kotlinx.coroutines.CoroutineScope, value as androidx.lifecycle.compose.LifecycleResumePauseEffectScope)
        2 -> quabevio.melvovio.common.scrolling.trackGridScrollPosition(first as quabevio.melvovio.common.scrolling.IRememberScrollPositionStateModel, second as (Boolean) -> Unit, third as androidx.compose.foundation.lazy.grid.LazyGridState, fourth as kotlinx.coroutines.CoroutineScope, value as androidx.lifecycle.compose.LifecycleResumePauseEffectScope)
        // The four captured values must be a LegacyTextFieldState, a TextInputService, a
        // TextFieldValue and ImeOptions, and value a DisposableEffectScope.
        3 -> callLibraryLambda("androidx.compose.foundation.text.CoreTextFieldKt", "CoreTextField\$lambda\$18\$0", first as androidx.compose.foundation.text.LegacyTextFieldState, second as androidx.compose.ui.text.input.TextInputService, third as androidx.compose.ui.text.input.TextFieldValue, fourth as androidx.compose.ui.text.input.ImeOptions, value as androidx.compose.runtime.DisposableEffectScope)
        4 -> callLibraryLambda("androidx.navigation3.runtime.DecoratedNavEntriesKt", "decorateEntry\$lambda\$1\$0\$0", first as Set<*>, second, fourth as Set<*>, third as androidx.compose.runtime.State<*>, value as androidx.compose.runtime.DisposableEffectScope)
        5 -> {
            // Each value is cast into a shadowing local before the call. value must be a List, and
            // only its erased class is checked.
            val first = first as kotlin.jvm.internal.Ref.ObjectRef<*>
            val second = second as (Any?, Any?, Any?) -> Any
            val third = third as androidx.compose.ui.text.AnnotatedString
            val fourth = fourth as androidx.collection.MutableIntIntMap
            val value = value as List<*>
            callLibraryLambda("androidx.compose.ui.text.JvmAnnotatedString_jvmAndAndroidKt", "transform\$lambda\$0", first, second, third, fourth, value)
        }
        // This branch uses the same CollectionEntity list and SnapshotStateList<Boolean> types as
        // the grid branch of VideoGridContentLambda, but fills a LazyListScope and takes two
        // callbacks.
        6 -> quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.buildVideoListItems(first as List<CollectionEntity>, second as androidx.compose.runtime.snapshots.SnapshotStateList<Boolean>, third as (Int, Boolean) -> Unit, fourth as (TrackItem) -> Unit, value as androidx.compose.foundation.lazy.LazyListScope)
        // This branch calls a member on second rather than a free function. third is cast to a
        // nullable DocumentProduct, so a null third is accepted, and value must be a boxed
        // Boolean.
        7 -> (second as quabevio.melvovio.fragments.library.viewModels.LibraryViewModel).openStudyBibleInSplit(first as kotlin.jvm.internal.Ref.BooleanRef, third as DocumentProduct?, fourth as quabevio.melvovio.fragments.library.models.StudyBible, value as Boolean)
        8 -> {
            // first is a FloatRef, a mutable box, so the callee and whoever else holds this
            // reference see the same float value.
            val first = first as kotlin.jvm.internal.Ref.FloatRef
            val third = third as androidx.compose.foundation.gestures.NestedScrollScope
            val fourth = fourth as (Any?) -> Any
            callLibraryLambda("androidx.compose.foundation.gestures.MouseWheelScrollingLogic", "animateMouseWheelScroll\$lambda\$0", first, second as androidx.compose.foundation.gestures.MouseWheelScrollingLogic, third, fourth, value as androidx.compose.animation.core.AnimationScope<*, *>)
        }
        // second is a MutableState<Int>, and third and fourth are two separate callbacks that each
        // take an ILibraryItem.
        9 -> quabevio.melvovio.fragments.library.views.libraryScreens.offloadResourcesScreen.populateOffloadLibraryItems(first as quabevio.melvovio.fragments.library.models.LibraryOffloadStorageData, second as androidx.compose.runtime.MutableState<Int>, third as (quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem) -> Unit, fourth as (quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem) -> Unit, value as androidx.compose.foundation.lazy.LazyListScope)
        // The arguments go out in a different order from the properties, third, first, second,
        // fourth and then value, matching the kind 10 constructor above.
        10 -> callLibraryLambda("androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionStateKt", "contextMenuBuilder\$lambda\$0", third as androidx.compose.runtime.State<*>, first as androidx.compose.foundation.contextmenu.ContextMenuState, second as kotlin.jvm.functions.Function2<*, *, *>, fourth as androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState, value as androidx.compose.foundation.contextmenu.ContextMenuScope)
        else -> callLibraryLambda("androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt", "addBasicTextFieldTextContextMenuComponents\$lambda\$0\$textFieldItem\$0", first as kotlin.jvm.functions.Function0<*>, second as kotlin.jvm.functions.Function0<*>, third as androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState, fourth as androidx.compose.foundation.text.input.internal.selection.TextToolbarState, value as androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession)
    }
}
