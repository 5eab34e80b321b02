// The merged lambdas below reach library classes that are internal to their modules.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed


/**
 * Single-argument lambda that forwards to one of several bodies selected by [kind],
 * passing the two captured values [owner] and [argument].
 */
class DispatchingFunction12(val owner: Any?, val argument: Any?, val kind: Int) : (Any?) -> Any? {
    /**
     * This secondary constructor takes the state first and the model second, stores them swapped,
     * and fixes kind at 29. No branch names 29, so such an instance always runs the else branch.
     * That branch casts argument back to MutableState<Boolean> and owner to
     * TagCreationOrEditStateModel, matching the types accepted here.
     */
    constructor(argument: androidx.compose.runtime.MutableState<*>, owner: quabevio.melvovio.fragments.annotations.models.stateModels.TagCreationOrEditStateModel) : this(owner, argument, 29)

    /**
     * owner and argument are fixed when the object is built; only value changes per call. Each
     * branch casts the three values to what its callee expects, so a mismatch shows up as
     * ClassCastException at call time. Kinds outside 0 to 28 fall to else, and the result is
     * whatever the forwarded call returns, boxed as Any?.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            // These local vals shadow the properties of the same name inside this branch, so the
            // call below sees the cast types.
            val owner = owner as androidx.navigation.NavHostController
            val value = value as quabevio.melvovio.store.views.navigation.StoreTabsEnum
            quabevio.melvovio.store.views.selectTab(argument as androidx.compose.runtime.MutableState<quabevio.melvovio.store.views.navigation.StoreTabsEnum>, owner, value)
        }
        // value must be a boxed Int; the AnnotatedString and the Context come from construction.
        1 -> quabevio.melvovio.messaging.views.handleSettingsLinkClick(owner as androidx.compose.ui.text.AnnotatedString, argument as android.content.Context, value as Int)
        2 -> quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen.shouldDismissUpsellItem(owner as (quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData) -> Unit, argument as quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData, value as androidx.compose.material3.SwipeToDismissBoxValue)
        // This branch hands callLibraryLambda a class name and a member name instead of making a
        // direct call. Here value is passed on without a cast.
        3 -> callLibraryLambda("androidx.compose.runtime.composer.gapbuffer.changelist.Operations", "toCollectionString\$lambda\$0", owner as androidx.compose.runtime.composer.gapbuffer.changelist.Operations, argument as String, value)
        4 -> callLibraryLambda("androidx.compose.ui.tooling.animation.PreviewAnimationClock", "trackComposeAnimation\$lambda\$0", owner as androidx.compose.ui.tooling.animation.search.InfiniteTransitionSearchInfo, argument as androidx.compose.ui.tooling.animation.PreviewAnimationClock, value)
        // Like kinds 3, 4 and 6, this branch leaves value uncast, so any object, null included,
        // reaches the callee.
        5 -> androidx.compose.ui.tooling.animation.PreviewAnimationClock.h(owner as androidx.compose.ui.tooling.animation.PreviewAnimationClock, argument as String, value)
        // Kinds 4 and 6 name the same member with the same PreviewAnimationClock argument. They
        // differ only in the type owner is cast to: InfiniteTransitionSearchInfo versus
        // AnimateXAsStateSearchInfo.
        6 -> callLibraryLambda("androidx.compose.ui.tooling.animation.PreviewAnimationClock", "trackComposeAnimation\$lambda\$0", owner as androidx.compose.ui.tooling.animation.search.AnimateXAsStateSearchInfo<*, *>, argument as androidx.compose.ui.tooling.animation.PreviewAnimationClock, value)
        7 -> {
            val value = value as quabevio.melvovio.store.data.RelatedSet
            // owner is a four-parameter callback taking Long, ProductFormEnum, String and a
            // nullable String. It is passed along with the captured ProductDetail2 and the
            // per-call RelatedSet.
            quabevio.melvovio.store.views.bookSetSetClick(owner as (Long, quabevio.melvovio.store.data.ProductFormEnum, String, String?) -> Unit, argument as quabevio.melvovio.store.data.ProductDetail2, value)
        }
        8 -> {
            // Both argument and value must be Throwable here; argument was captured at
            // construction while value arrives with each call.
            val value = value as Throwable
            callLibraryLambda("androidx.compose.runtime.Recomposer", "effectJob\$lambda\$0\$0\$0\$0", owner as androidx.compose.runtime.Recomposer, argument as Throwable, value)
        }
        // argument is a MutableScatterSet captured once and passed on every call, so each
        // invocation of this instance receives the very same set object.
        9 -> callLibraryLambda("androidx.compose.runtime.Recomposer", "writeObserverOf\$lambda\$0", owner as androidx.compose.runtime.ControlledComposition, argument as androidx.collection.MutableScatterSet<*>, value)
        // argument is cast to the Function0 interface, which Kotlin's () -> R lambdas implement;
        // value must be a DisposableEffectScope.
        10 -> callLibraryLambda("androidx.activity.compose.ReportDrawnKt", "ReportDrawnWhen\$lambda\$1\$0", owner as androidx.activity.FullyDrawnReporter, argument as kotlin.jvm.functions.Function0<*>, value as androidx.compose.runtime.DisposableEffectScope)
        11 -> quabevio.melvovio.fragments.search.views.onSearchKeyPressed(owner as () -> Unit, argument as androidx.compose.ui.focus.FocusRequester, value as androidx.compose.foundation.text.KeyboardActionScope)
        // owner is an untyped List and argument a two-argument callback; value must be a
        // LazyListScope.
        12 -> quabevio.melvovio.fragments.search.views.addSuggestionItems(owner as List<Any?>, argument as (Any?, Any?) -> Unit, value as androidx.compose.foundation.lazy.LazyListScope)
        13 -> {
            // Unlike most branches, this one calls a member on owner rather than a free function.
            // It passes the captured String together with the per-call AIQueryResponse.
            val value = value as quabevio.melvovio.fragments.search.data.AIQueryResponse
            (owner as quabevio.melvovio.fragments.search.viewModels.SearchBookContentViewModel).onAiSearchResult(argument as String, value)
        }
        14 -> {
            // All three values are cast into shadowing locals before the call, so a wrong type in
            // any of them fails here rather than inside the callee.
            val owner = owner as kotlinx.coroutines.CoroutineScope
            val argument = argument as androidx.compose.ui.platform.Clipboard
            val value = value as androidx.compose.ui.text.AnnotatedString
            callLibraryLambda("androidx.compose.foundation.text.selection.SelectionContainerKt", "SelectionContainer\$lambda\$7\$0", owner, argument, value)
        }
        // argument is itself a callback typed (Any?) -> Any, and value must be a Selection.
        15 -> callLibraryLambda("androidx.compose.foundation.text.selection.SelectionManager", "_set_onSelectionChange_\$lambda\$0", owner as androidx.compose.foundation.text.selection.SelectionManager, argument as (Any?) -> Any, value as androidx.compose.foundation.text.selection.Selection)
        16 -> callLibraryLambda("androidx.compose.foundation.text.selection.SelectionManagerKt", "contextMenuBuilder\$lambda\$0", owner as androidx.compose.foundation.text.selection.SelectionManager, argument as androidx.compose.foundation.contextmenu.ContextMenuState, value as androidx.compose.foundation.contextmenu.ContextMenuScope)
        17 -> {
            // The Context captured at construction is handed on with the per-call
            // TextContextMenuBuilderScope.
            val value = value as androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
            callLibraryLambda("androidx.compose.foundation.text.selection.SelectionManager_androidKt", "addSelectionContainerTextContextMenuComponents\$lambda\$0\$1", owner as androidx.compose.foundation.text.selection.SelectionManager, argument as android.content.Context, value)
        }
        18 -> {
            // argument is forwarded with no cast, so it may be null or of any type. owner is a
            // star-projected SemanticsPropertyKey, so only its class is checked.
            val value = value as androidx.compose.ui.semantics.SemanticsNode
            callLibraryLambda("androidx.compose.ui.test.SemanticsMatcher\$Companion", "expectValue\$lambda\$0", owner as androidx.compose.ui.semantics.SemanticsPropertyKey<*>, argument, value)
        }
        19 -> {
            // value only needs to be some Iterable, and argument must be a String.
            val value = value as kotlin.collections.Iterable<*>
            callLibraryLambda("androidx.compose.ui.test.SemanticsNodeInteractionCollection", "fetchSemanticsNodes\$lambda\$0", owner as androidx.compose.ui.test.SemanticsNodeInteractionCollection, argument as String, value)
        }
        // Only owner is cast; argument and value pass through as they are.
        // The sequence minus-one-element test: the first element equal to argument is dropped
        // (false) once, every other element is kept (true).
        20 -> {
            // Example with argument 3 on a BooleanRef whose element starts false, fed the values
            // 1, 3, 2, 3 in turn. 1 gives true; the first 3 sets element to true and gives false;
            // then 2 and the second 3 both give true. Because the flag lives in the BooleanRef, a
            // second pass with the same instance drops nothing, since element stays true.
            val removed = owner as kotlin.jvm.internal.Ref.BooleanRef
            if (!removed.element && value == argument) { removed.element = true; false } else true
        }
        // value must be a non-null Bundle; the KSerializer and the SavedStateConfiguration are the
        // captured pair passed with it.
        21 -> callLibraryLambda("androidx.compose.runtime.saveable.serialization.SerializableSaverKt", "serializableSaver\$lambda\$1", owner as kotlinx.serialization.KSerializer<*>, argument as androidx.savedstate.serialization.SavedStateConfiguration, value as android.os.Bundle)
        // value is cast to Int?, so null passes this cast while any non-Int object throws.
        22 -> callLibraryLambda("androidx.compose.runtime.snapshots.SnapshotStateList\$Companion\$CREATOR\$1", "createFromParcel\$lambda\$0", owner as android.os.Parcel, argument as ClassLoader, value as Int?)
        23 -> quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.offloadLibraryItemAndRefresh(owner as quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel, argument as quabevio.melvovio.fragments.library.models.BookSet, value as quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem)
        // owner and argument are the LifecycleOwner and LibrarySplitViewModel captured at
        // construction; value must be the DisposableEffectScope.
        24 -> quabevio.melvovio.fragments.library.views.librarySplitScreens.navigation.observeSplitLibraryLifecycle(owner as androidx.lifecycle.LifecycleOwner, argument as quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel, value as androidx.compose.runtime.DisposableEffectScope)
        // owner is a callback that takes a ViewModel, and value must itself be a ViewModel.
        25 -> quabevio.melvovio.fragments.library.views.librarySplitScreens.navigation.bindSplitWindowViewModel(owner as (androidx.lifecycle.ViewModel) -> Unit, argument as quabevio.melvovio.fragments.split.models.SplitWindowStateModel, value as androidx.lifecycle.ViewModel)
        26 -> {
            // These shadowing locals hold a Density and a Dp callback, and value must be a boxed
            // Float; a boxed Int or Double fails the cast.
            val owner = owner as androidx.compose.ui.unit.Density
            val argument = argument as (androidx.compose.ui.unit.Dp) -> Unit
            val value = value as Float
            quabevio.melvovio.fragments.split.views.convertDpAndInvoke(owner, argument, value)
        }
        // argument is the product ids being locked in; value is the Play check's expired answer.
        27 -> (owner as quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumePickerViewModel).onLockInSlotResult(argument as ItemList<*>, value as Boolean)
        28 -> {
            // owner is a star-projected Function2 and argument a TwoWayConverter. Apart from their
            // erased classes, only value's class, AnimationScope, is checked before the call.
            val value = value as androidx.compose.animation.core.AnimationScope<*, *>
            callLibraryLambda("androidx.compose.animation.core.SuspendAnimationKt", "animate\$lambda\$1", owner as kotlin.jvm.functions.Function2<*, *, *>, argument as androidx.compose.animation.core.TwoWayConverter<*, *>, value)
        }
        else -> quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.createCancelChangesEffect(argument as androidx.compose.runtime.MutableState<Boolean>, owner as quabevio.melvovio.fragments.annotations.models.stateModels.TagCreationOrEditStateModel, value as androidx.compose.runtime.DisposableEffectScope)
    }
}
