// The merged lambdas below reach library classes that are internal to their modules.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package unnamed

import android.content.Context
import android.view.View

import androidx.compose.animation.core.Transition
import androidx.compose.foundation.BasicTooltipState
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemInfo
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureContext
import androidx.compose.foundation.text.KeyCommand
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.TextFieldDelegate
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuData
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.animation.PreviewAnimationClock
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController

import quabevio.melvovio.common.onTextSizeChanged
import quabevio.melvovio.fragments.accountStatus.navigation.addAccountStatusGraph
import quabevio.melvovio.fragments.library.models.LibraryScrubberData
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.drawDownloadOverlay
import quabevio.melvovio.fragments.library.views.common.scrubberSeek
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.navigation.buildMainScreenNavGraph
import quabevio.melvovio.fragments.split.views.common.onBottomBarPositioned
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.views.common.buildStudyPlanItems
import quabevio.melvovio.fragments.subscriptions.views.navigation.registerRedirectRoutes
import quabevio.melvovio.relatedcontent.views.handleNetworkResult
import quabevio.melvovio.store.stateModels.StoreProductPageStateModel
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel
import quabevio.melvovio.store.views.audioSampleEffect
import quabevio.melvovio.store.views.productDetailsView

import com.google.android.exoplayer2.ExoPlayer

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/**
 * Single-argument callback whose body is chosen by [kind]; the captured values are
 * handed to the matching function together with the invocation argument.
 */
class ComposeLambdaAdapter2 private constructor(
    val kind: Int,
    val value1: Any?,
    val value2: Any?,
    val value3: Any?,
) : Function1<Any?, Any?> {
    /**
     * Selects a body by kind from 29 numbered branches, 0 to 28, and sends every other kind,
     * negatives included, to the cursor-handle drag branch at the end. Each branch casts value1 to
     * value3 and p1 in the order written, so a wrong type, or null for a non-null type, throws
     * before the target runs. The slot each value must occupy is fixed by the constructor that
     * built this object. The target's return value becomes the result.
     */
    override operator fun invoke(p1: Any?): Any? =
        when (kind) {
            // Both Function0 values sit in value2 and value3. Built through the constructor that
            // takes a Function0 last, f3 lands in value2 and f2 in value3, while f1 stays in
            // value1 as the NavHostController.
            0 -> addAccountStatusGraph(
                value2 as Function0<Unit>,
                value1 as NavHostController,
                value3 as Function0<Unit>,
                p1 as NavGraphBuilder,
            )
            // Passes the captured values in the order value2, value3, value1, then p1 as the View.
            1 -> androidx.compose.ui.viewinterop.d(
                value2 as Function1<Any?, Unit>,
                value3 as Fragment,
                value1 as Context,
                p1 as View,
            )
            // Kinds 2 and 5 run two bodies of the text package. Here p1 is the new
            // TextFieldValue; in kind 5 it is the DrawScope.
            2 -> callLibraryLambda(
                "androidx.compose.foundation.text.BasicTextFieldKt",
                "BasicTextField\$lambda\$24\$0",
                value2 as Function1<String, Unit>,
                value3 as MutableState<TextFieldValue>,
                value1 as MutableState<TextFieldValue?>,
                p1 as TextFieldValue,
            )
            // value2 must be a String here, and value1, the tooltip state, is passed third.
            3 -> callLibraryLambda(
                "androidx.compose.foundation.BasicTooltipKt",
                "anchorSemantics\$lambda\$0",
                value2 as String,
                value3 as CoroutineScope,
                value1 as BasicTooltipState,
                p1 as SemanticsPropertyReceiver,
            )
            // All three captured values must be MutableState holders; p1 must be an IntSize, so a
            // boxed value of any other class fails the cast.
            4 -> onTextSizeChanged(
                value2 as MutableState<Int>,
                value3 as MutableState<Boolean>,
                value1 as MutableState<Boolean>,
                p1 as IntSize,
            )
            5 -> callLibraryLambda(
                "androidx.compose.foundation.text.CoreTextFieldKt",
                "defaultTextFieldDraw\$lambda\$0",
                value2 as LegacyTextFieldState,
                value3 as androidx.compose.ui.text.input.TextFieldValue,
                value1 as OffsetMapping,
                p1 as DrawScope,
            )
            6 -> callLibraryLambda(
                "androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt",
                "DefaultTextContextMenuDropdown\$lambda\$0\$0",
                value2 as TextContextMenuData,
                value3 as Context,
                value1 as TextContextMenuSession,
                p1 as ContextMenuScope,
            )
            // value2 is cast to List<Any?>, which checks only that it is a List. Kind 8 instead
            // needs value3 to be a java.util.ArrayList itself, so any other List implementation
            // fails there.
            7 -> androidx.compose.foundation.lazy.staggeredgrid.c(
                value2 as List<Any?>,
                value3 as LazyStaggeredGridMeasureContext,
                value1 as LazyLayoutMeasureScope,
                p1 as Placeable.PlacementScope,
            )
            8 -> androidx.compose.foundation.lazy.staggeredgrid.a(
                value2 as LazyStaggeredGridMeasureContext,
                value3 as java.util.ArrayList<LazyStaggeredGridItemInfo>,
                value1 as LazyLayoutMeasureScope,
                p1 as Placeable.PlacementScope,
            )
            // The three State casts check only the State interface. A State holding the wrong
            // value type passes here and fails only where its value is read as Boolean, Float or
            // Int.
            9 -> drawDownloadOverlay(
                value2 as State<Boolean>,
                value3 as State<Float>,
                value1 as State<Int>,
                p1 as DrawScope,
            )
            // value2 is the LibraryViewModel and value3 the ad view model, while the
            // NavHostController in value1 is passed second.
            10 -> buildMainScreenNavGraph(
                value2 as LibraryViewModel,
                value1 as NavHostController,
                value3 as RecommendedSubscriptionAdViewModel,
                p1 as NavGraphBuilder,
            )
            // p1 must be a boxed Float; a Double such as 0.5 instead of 0.5f fails the cast.
            11 -> scrubberSeek(
                value2 as LibraryScrubberData,
                value3 as MutableState<Float>,
                value1 as Function1<Float, Unit>,
                p1 as Float,
            )
            // The receiver value3 is cast before the arguments, so a wrong receiver throws first.
            // value2 is a Ref.BooleanRef that this object keeps across calls, so a value one call
            // stores in it is seen by the next.
            12 -> (value3 as LibraryViewModel).launchStudyBibleAndClose(
                value2 as Ref.BooleanRef,
                value1 as StudyBible,
                p1 as Boolean,
            )
            // Kinds 13 to 16 and 18 each take p1 as a DisposableEffectScope; they differ in class,
            // member and captured types.
            13 -> callLibraryLambda(
                "androidx.lifecycle.compose.LifecycleEffectKt",
                "LifecycleEventEffect\$lambda\$1\$0",
                value2 as LifecycleOwner,
                value3 as Lifecycle.Event,
                value1 as State<Function1<LifecycleOwner, Unit>>,
                p1 as DisposableEffectScope,
            )
            // value3 is the scope object and value1 the function that takes it, and kind 15 keeps
            // the same layout with the resume and pause types.
            14 -> callLibraryLambda(
                "androidx.lifecycle.compose.LifecycleEffectKt",
                "LifecycleStartEffectImpl\$lambda\$0\$0",
                value2 as LifecycleOwner,
                value3 as LifecycleStartStopEffectScope,
                value1 as Function1<LifecycleStartStopEffectScope, LifecycleStopOrDisposeEffectResult>,
                p1 as DisposableEffectScope,
            )
            15 -> callLibraryLambda(
                "androidx.lifecycle.compose.LifecycleEffectKt",
                "LifecycleResumeEffectImpl\$lambda\$0\$0",
                value2 as LifecycleOwner,
                value3 as LifecycleResumePauseEffectScope,
                value1 as Function1<LifecycleResumePauseEffectScope, LifecyclePauseOrDisposeEffectResult>,
                p1 as DisposableEffectScope,
            )
            // value2 must be a LiveData, value3 a LifecycleOwner and value1 a MutableState;
            // neither cast can check the element type.
            16 -> callLibraryLambda(
                "androidx.compose.runtime.livedata.LiveDataAdapterKt",
                "observeAsState\$lambda\$1\$0",
                value2 as LiveData<Any?>,
                value3 as LifecycleOwner,
                value1 as MutableState<Any?>,
                p1 as DisposableEffectScope,
            )
            // The internal constructor puts its f1 Transition in value3, f2 in value2 and f3 in
            // value1, which matches the casts here. p1 is passed uncast, so null or any type
            // reaches the call.
            17 -> PreviewAnimationClock.i(
                value3 as Transition<Any?>,
                value2 as Function0<Unit>,
                value1 as PreviewAnimationClock,
                p1,
            )
            // value1 must implement MutableLongState; a plain MutableState that holds a Long fails
            // the cast.
            18 -> audioSampleEffect(
                value2 as ExoPlayer,
                value3 as MutableState<Boolean>,
                value1 as MutableLongState,
                p1 as DisposableEffectScope,
            )
            // p1 must be a boxed Long, so an Int argument fails the cast.
            19 -> productDetailsView(
                value2 as CoroutineScope,
                value3 as StoreProductPageStateModel,
                value1 as Context,
                p1 as Long,
            )
            // Unlike most branches, the captured values go in slot order, value1, value2, value3,
            // followed by p1 as a Boolean.
            20 -> handleNetworkResult(
                value1 as Function1<Boolean, Unit>,
                value2 as Function0<Unit>,
                value3 as Function0<Unit>,
                p1 as Boolean,
            )
            21 -> onBottomBarPositioned(
                value2 as Function1<Rect, Unit>,
                value3 as Density,
                value1 as MutableState<Boolean>,
                p1 as LayoutCoordinates,
            )
            // value2 is cast to List<BasePlan>, which checks only that it is a List; value1 must
            // be a BasePlan and is passed third.
            22 -> buildStudyPlanItems(
                value2 as List<BasePlan>,
                value3 as Function1<BasePlan, Unit>,
                value1 as BasePlan,
                p1 as LazyListScope,
            )
            // As in kind 20, the values go in slot order, with value3 cast to String.
            23 -> registerRedirectRoutes(
                value1 as NavHostController,
                value2 as Function0<Unit>,
                value3 as String,
                p1 as NavGraphBuilder,
            )
            // value1 is a Ref.ObjectRef held across calls, so a TextFieldValue that one call
            // stores in it stays for the next. The List cast on p1 checks only that it is a List.
            24 -> callLibraryLambda(
                "androidx.compose.foundation.text.TextFieldDelegate\$Companion",
                "restartInput\$lambda\$0",
                value2 as EditProcessor,
                value3 as Function1<TextFieldValue, Unit>,
                value1 as Ref.ObjectRef<TextFieldValue?>,
                p1 as List<EditCommand?>,
            )
            // value1 is a Ref.BooleanRef held for the life of this object, and p1 must be a
            // TextFieldPreparedSelection.
            25 -> callLibraryLambda(
                "androidx.compose.foundation.text.TextFieldKeyInput",
                "process_ZmokQxo\$lambda\$1",
                value2 as KeyCommand,
                value3 as TextFieldKeyInput,
                value1 as Ref.BooleanRef,
                p1 as TextFieldPreparedSelection,
            )
            26 -> callLibraryLambda(
                "androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt",
                "addBasicTextFieldTextContextMenuComponents\$lambda\$0\$3",
                value2 as TextFieldSelectionManager,
                value3 as CoroutineScope,
                value1 as Context,
                p1 as TextContextMenuBuilderScope,
            )
            // value2 is cast to State of a nullable TextFieldValue; only the State interface is
            // checked.
            27 -> callLibraryLambda(
                "androidx.compose.foundation.text.selection.TextFieldSelectionManagerKt",
                "contextMenuBuilder\$lambda\$0",
                value2 as State<TextFieldValue?>,
                value3 as TextFieldSelectionManager,
                value1 as ContextMenuState,
                p1 as ContextMenuScope,
            )
            // The order here is value2, value1, value3, so the selection state in value1 comes
            // second and the Boolean Function0 in value3 third. p1 must be a boxed Offset.
            28 -> callLibraryLambda(
                "androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionStateKt",
                "defaultDetectTextFieldTapGestures\$lambda\$0",
                value2 as Function0<Unit>,
                value1 as TextFieldSelectionState,
                value3 as Function0<Boolean>,
                p1 as Offset,
            )
            else -> callLibraryLambda(
                "androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState",
                "detectCursorHandleDragGestures\$lambda\$0",
                value2 as Ref.LongRef,
                value3 as TextFieldSelectionState,
                value1 as Ref.LongRef,
                p1 as Offset,
            )
        }

    /**
     * Maps f1 to value1, f3 to value2 and f2 to value3. For example, a call with (0, controller,
     * onA, onB) gives value1 controller, value2 onB and value3 onA, so kind 0 then passes onB
     * first and onA third.
     */
    constructor(
        kind: Int,
        f1: Any?,
        f2: Any?,
        f3: Function0<*>,
    ) : this(kind, f1, f3, f2)

    /** Always of kind 17, forwarding to [PreviewAnimationClock]. */
    internal constructor(
        f1: Transition<Any?>,
        f2: Function0<Unit>,
        f3: PreviewAnimationClock,
    ) : this(17, f3, f2, f1)

    /**
     * Takes the first value before kind and maps f1 to value2, f2 to value1 and f3 to value3. For
     * example, (a, 20, b, c) gives value1 b, value2 a and value3 c, so kind 20 then passes b, a, c
     * and p1.
     */
    constructor(
        f1: Any?,
        kind: Int,
        f2: Any?,
        f3: Any?,
    ) : this(kind, f2, f1, f3)

    /** [isBookFragment] is not read; it only tells this overload apart. */
    constructor(
        f1: Any?,
        f2: Any?,
        f3: Any?,
        kind: Int,
        isBookFragment: Boolean,
    ) : this(kind, f3, f1, f2)
}
