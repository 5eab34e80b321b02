// The merged lambdas below reach library classes that are internal to their modules.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.content.Context

import androidx.activity.ComponentActivity
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.foundation.text.getContextMenuItemsAvailability
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.composer.gapbuffer.GapAnchor
import androidx.compose.runtime.composer.gapbuffer.SlotWriter
import androidx.compose.runtime.State
import androidx.compose.runtime.composer.gapbuffer.changelist.OperationErrorContext
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.audioV2.repos.DailyReadingRepo
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.firstRun.views.finishBibleSelection
import quabevio.melvovio.fragments.accountStatus.stateModels.DeleteAccountStateModel
import quabevio.melvovio.fragments.accountStatus.views.deleteAccountScreen.onBackPressedAction
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryItem
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationCreateHighlightStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditTagsStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorPurchaseStateModel
import quabevio.melvovio.fragments.annotations.viewModels.NoteEditorViewModel
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.onCreateHighlightClicked
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.handleNotePurchaseState
import quabevio.melvovio.fragments.annotations.views.annotationScreens.readingHistoryScreen.onHistoryItemClick
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.onBackPressedCheck
import quabevio.melvovio.fragments.annotations.views.common.handleContainingWindowAction
import quabevio.melvovio.fragments.annotations.views.common.handleOverviewStateChange
import quabevio.melvovio.fragments.annotations.views.common.onAnnotationTypeSelected
import quabevio.melvovio.fragments.annotations.views.common.onAnnotationItemClicked
import quabevio.melvovio.fragments.drawer.models.DrawerSubItem
import quabevio.melvovio.fragments.drawer.views.common.onSubListItemTapped
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.Video
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.invokeThenResource
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.onResourceItemAction
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewNavigation
import quabevio.melvovio.store.data.ProductDetail2
import quabevio.melvovio.store.stateModels.BookSetParentStateModel
import quabevio.melvovio.store.views.bookSetParentClick

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Holds three captured values and a selector. invoke takes no arguments and makes the call the
 * selector names with those values, so the whole call is fixed when the object is built.
 */
class SwitchingThunk(
    val first: Any?,
    val selector: Int,
    val second: Any?,
    val third: Any?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Each branch casts its values to its target's parameter types, so a wrong type fails with
        // a ClassCastException only on invoke. Selectors above 28, or negative ones, take the last
        // branch. Several branches read first, second and third out of order, and the casts show
        // which slot holds what.
        return when(this.selector) {
            // 0 and 1 are the test actions' bodies: run the node's action under the key (null when it
            // has none), and scroll the node by the two offsets.
            0 -> (this.first as SemanticsNode).config[this.second as SemanticsPropertyKey<AccessibilityAction<Function<Boolean>>>].action?.let { (this.third as Function1<Any?, Unit>).invoke(it); Unit }
            // The two FloatRefs are read when invoke runs, not at construction, and passed as the
            // x and then the y amount. The result is the action's Boolean, or null when the node
            // has no ScrollBy action. Branch 0 likewise yields null for a missing action and Unit
            // otherwise.
            1 -> (this.first as SemanticsNode).config[SemanticsActions.ScrollBy].action?.invoke((this.second as Ref.FloatRef).element, (this.third as Ref.FloatRef).element)
            // second goes on uncast, so it may be null or of any type. third only has to be some
            // Function2.
            2 -> callLibraryLambda("androidx.compose.ui.test.AndroidComposeUiTestEnvironment\$AndroidComposeUiTestImpl", "setContent\$lambda\$2", this.first as ComponentActivity, this.second, this.third as Function2<*, *, *>)
            3 -> onCreateHighlightClicked(this.first as AnnotationCreateHighlightStateModel, this.second as Function0<Unit>, this.third as MutableState<Boolean>)
            // The MutableState held in second is passed ahead of the state model held in first.
            4 -> onBackPressedCheck(this.second as MutableState<Boolean>, this.first as AnnotationEditTagsStateModel, this.third as Function0<Unit>)
            // third, the navigation callback, is passed before second, the MutableState.
            5 -> handleNotePurchaseState(this.first as NoteEditorPurchaseStateModel, this.third as Function1<NavKey, Unit>, this.second as MutableState<Boolean>)
            6 -> handleContainingWindowAction(this.first as ContainingWindowEnum, this.second as AnnotationOverviewStateModel, this.third as Function1<Boolean, Unit>)
            // second, a MutableState<Int?>, leads, then the overview model in first, then the Int
            // callback in third.
            7 -> handleOverviewStateChange(this.second as MutableState<Int?>, this.first as AnnotationOverviewStateModel, this.third as Function1<Int, Unit>)
            // first is cast to a nullable type, so a null first passes. No other branch accepts a
            // null first.
            8 -> onAnnotationTypeSelected(this.first as AnnotationTypeEnum?, this.second as HapticFeedback, this.third as MutableState<Boolean?>)
            9 -> onAnnotationItemClicked(this.first as AnnotationItem, this.second as Function0<Unit>, this.third as MutableState<Boolean?>)
            10 -> onSubListItemTapped(this.first as DrawerSubItem, this.second as MutableState<DrawerSubItem?>, this.third as Function0<Unit>)
            11 -> finishBibleSelection(this.first as IBibleChooserViewModel, this.second as Context, this.third as Function0<Unit>)
            12 -> callLibraryLambda("androidx.compose.foundation.relocation.BringIntoViewResponderNode", "bringIntoView\$lambda\$1", this.first as BringIntoViewResponderNode, this.second as LayoutCoordinates, this.third as Function0<Rect?>)
            // 13 and 14 fill the context menu's item availability from the selection, started at once.
            13 -> { (this.first as CoroutineScope).launch(start = CoroutineStart.UNDISPATCHED) { (this@SwitchingThunk.second as MutableState<Any?>).value = (this@SwitchingThunk.third as TextFieldSelectionState).getContextMenuItemsAvailability() }; Unit }
            // With CoroutineStart.UNDISPATCHED the block starts in the caller's thread and runs
            // until its first suspension before launch returns. The value is written into second
            // whenever the block completes, and invoke returns Unit, not the launched Job.
            14 -> { (this.first as CoroutineScope).launch(start = CoroutineStart.UNDISPATCHED) { (this@SwitchingThunk.second as MutableState<Any?>).value = (this@SwitchingThunk.third as TextFieldSelectionManager).getContextMenuItemsAvailability() }; Unit }
            // third goes on uncast, so it may be null or of any type.
            15 -> DailyReadingRepo.onAssignmentFinished(this.first as ReadingPlan2, this.second as Assignment, this.third)
            16 -> onBackPressedAction(this.first as DeleteAccountStateModel, this.second as NavHostController, this.third as Function0<Unit>)
            // 17 runs the block only while the owner is at least in the given state.
            17 -> { if ((this.first as LifecycleOwner).lifecycle.currentState.isAtLeast(this.second as Lifecycle.State)) (this.third as Function0<Unit>).invoke(); Unit }
            // first and second are both cast to State and third to a Function0. These generic
            // casts check only the raw types.
            18 -> callLibraryLambda("androidx.compose.foundation.pager.LazyLayoutPagerKt", "rememberPagerItemProviderLambda\$lambda\$0\$0", this.first as State<Any?>, this.second as State<Any?>, this.third as Function0<*>)
            19 -> callLibraryLambda("androidx.compose.foundation.lazy.LazyListItemProviderKt", "rememberLazyListItemProviderLambda\$lambda\$0\$1", this.first as State<*>, this.second as LazyListState, this.third as LazyItemScopeImpl)
            // From 20 to 24 third, the item callback, goes ahead of second; in 22 it leads, ahead of
            // first as well. 20, 21, 23 and 24 run the click action, then hand the item on.
            20 -> invokeThenResource(this.first as Function0<Unit>, this.third as Function1<BookSet, Unit>, this.second as BookSet)
            21 -> invokeThenResource(this.first as Function0<Unit>, this.third as Function1<Resource2, Unit>, this.second as Resource2)
            // The three-argument constructor at the end takes its arguments in this call's order
            // (third, first, second), so it builds exactly this branch.
            22 -> onResourceItemAction(this.third as Function1<Resource2, Unit>, this.first as Function1<String?, Unit>, this.second as Resource2)
            23 -> invokeThenResource(this.first as Function0<Unit>, this.third as Function1<StudyBible, Unit>, this.second as StudyBible)
            24 -> invokeThenResource(this.first as Function0<Unit>, this.third as Function1<Video, Unit>, this.second as Video)
            // The call is made on the view model in second. first is the list of batches, and the
            // cast does not check its inner List<String> type.
            25 -> (this.second as NoteEditorViewModel).performNextFormatBatch(this.first as List<List<String>>, this.third as Function0<Unit>)
            26 -> callLibraryLambda("androidx.compose.runtime.composer.gapbuffer.changelist.OperationKt", "attachComposeStackTrace\$lambda\$0", this.first as GapAnchor, this.second as SlotWriter, this.third as OperationErrorContext)
            // The Function4 cast checks only that first is a Function4; its parameter types are
            // not checked by this cast.
            27 -> bookSetParentClick(this.first as Function4<String, Any?, Boolean?, String, Unit>, this.second as BookSetParentStateModel, this.third as ProductDetail2)
            // first is the history item, second the click action and third the Boolean state it
            // may update.
            28 -> onHistoryItemClick(this.first as ReadingHistoryItem, this.second as Function0<Unit>, this.third as MutableState<Boolean>)
            else -> SubscriptionOverviewNavigation(this.first as Function0<Unit>, this.second as Function0<Unit>, this.third as Function0<Unit>)
        }
    }

    /**
     * Takes the Function1 before second and stores it as third. For example, (a, fn, b, 20) builds
     * first = a, second = b, third = fn, selector = 20, the slots branch 20 reads its callback
     * from.
     */
    constructor(first: Any?, function: Function1<*, *>, second: Any?, selector: Int) : this(first, selector, second, function)

    /**
     * Fixes selector 22 and stores third, first and second in their named slots. For example,
     * (onItem, onUrl, res) gives first = onUrl, second = res, third = onItem, so branch 22 passes
     * onItem, onUrl, res in that same order.
     */
    constructor(third: Function1<*, *>, first: Function1<*, *>, second: Resource2) : this(first, 22, second, third)
}
