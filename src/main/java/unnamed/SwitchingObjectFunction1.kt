// The merged lambdas below reach library classes that are internal to their modules.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollableNode
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.text.SecureTextFieldController
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.input.internal.TextFieldCoreModifierNode
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.test.VelocityPathFinder
import androidx.navigation3.runtime.SaveableStateHolderNavEntryDecorator
import androidx.navigation3.scene.SceneSetupNavEntryDecorator

import quabevio.melvovio.fragments.library.data.SubscriptionSlotPromptGson
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.RecommendedElement2
import quabevio.melvovio.fragments.search.data.AICustomerUsage
import quabevio.melvovio.fragments.search.viewModels.SearchBookContentViewModel
import quabevio.melvovio.fragments.search.viewModels.SmartSearchOptionsViewModel
import quabevio.melvovio.fragments.subscriptions.viewModels.SubscriptionInfoViewModel
import quabevio.melvovio.fragments.sync.viewModels.SyncLogMenuViewModel
import quabevio.melvovio.store.viewModels.StoreRecommendedViewModel
import quabevio.melvovio.store.viewModels.StoreSearchViewModel

import kotlin.Pair
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection

import kotlinx.coroutines.test.TestScopeImpl
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.modules.SerializersModuleCollector

/**
 * Holds one captured value, named array although only selector 8 treats it as an array, and a
 * selector that picks which one-argument call invoke makes with it.
 */
class SwitchingObjectFunction1(
    val array: Any?,
    val selector: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Each branch casts array to the receiver type its call needs, and most also cast p1, so a
        // wrong type fails with a ClassCastException when invoke runs. A null p1 fails every
        // non-null cast. Selectors above 26, and negative ones, take the last branch.
        return when(this.selector) {
            // Here and in 2, 15 and 16, p1 goes on uncast, so any value, null included, reaches
            // the call.
            0 -> callLibraryLambda("androidx.navigation3.runtime.SaveableStateHolderNavEntryDecorator", "_init_\$lambda\$0", this.array as SaveableStateHolder, p1)
            // Because of erasure, the Saver cast checks only that array is a Saver, not its type
            // arguments. The same holds for the generic Map, KSerializer, List, TripleSerializer
            // and MutableState casts below.
            1 -> callLibraryLambda("androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt", "mutableStateSaver\$lambda\$0\$1", this.array as Saver<Any?, Any>, p1 as MutableState<Any?>)
            2 -> callLibraryLambda("androidx.navigation3.scene.SceneSetupNavEntryDecorator", "_init_\$lambda\$0", this.array as Map<String, Any?>, p1)
            // p1 must be a boxed Float, so a Double such as 1.0 fails the cast.
            3 -> callLibraryLambda("androidx.compose.foundation.ScrollState", "scrollableState\$lambda\$0", this.array as ScrollState, p1 as Float)
            // Unlike the neighbouring library branches, this one calls ScrollableNode.b directly
            // with the node and the coordinates.
            4 -> ScrollableNode.b(this.array as ScrollableNode, p1 as LayoutCoordinates)
            5 -> callLibraryLambda("androidx.compose.foundation.gestures.ScrollingLogic", "performScrollForOverscroll\$lambda\$0", this.array as ScrollingLogic, p1 as Offset)
            // Selectors 6 and 10 take the same AICustomerUsage argument but deliver it to two
            // different view models.
            6 -> (this.array as SearchBookContentViewModel).onUsageStatsLoaded(p1 as AICustomerUsage)
            7 -> callLibraryLambda("androidx.compose.foundation.text.SecureTextFieldController", "focusChangeModifier\$lambda\$0", this.array as SecureTextFieldController, p1 as FocusState)
            // 8 is the sequence minus-array test: true when p1 is one of the array's elements.
            8 -> p1 in (this.array as Array<Any?>)
            // p1 is cast only as a List, so the serializers inside it are not checked here.
            9 -> callLibraryLambda("kotlinx.serialization.modules.SerializersModuleCollector", "contextual\$lambda\$0", this.array as KSerializer<Any?>, p1 as List<KSerializer<*>>)
            10 -> (this.array as SmartSearchOptionsViewModel).onUsageStatsLoaded(p1 as AICustomerUsage)
            // Boxed values must match exactly, with no widening: an Int passed to selector 11
            // fails the Double cast, and a Float passed to 14 fails the Long cast.
            // 11 to 15 are the states' component2 setters: they store p1 as the new value.
            11 -> { (this.array as MutableDoubleState).doubleValue = p1 as Double; Unit }
            // Each setter branch returns Unit explicitly, so invoke yields Unit rather than the
            // value just stored.
            12 -> { (this.array as MutableFloatState).floatValue = p1 as Float; Unit }
            13 -> { (this.array as MutableIntState).intValue = p1 as Int; Unit }
            14 -> { (this.array as MutableLongState).longValue = p1 as Long; Unit }
            // Unlike 11 to 14, this branch puts p1 into the state with no cast, so null or a value
            // of any type is stored as is.
            15 -> { (this.array as MutableState<Any?>).value = p1; Unit }
            16 -> callLibraryLambda("androidx.compose.runtime.snapshots.SnapshotStateObserver", "readObserver\$lambda\$0", this.array as SnapshotStateObserver, p1)
            // The whole list is handed over. Its elements are not checked against
            // RecommendedElement2 until they are used as such.
            17 -> (this.array as StoreRecommendedViewModel).updateRecommended(p1 as List<RecommendedElement2>)
            // p1 must be a String; a null search text fails the cast before setSearchText runs.
            18 -> (this.array as StoreSearchViewModel).setSearchText(p1 as String)
            // This branch's receiver is a Ref.DoubleRef (the most recent expiration), not a
            // SubscriptionInfoViewModel.
            19 -> SubscriptionInfoViewModel.isStaleDifferentExpiry((this.array as Ref.DoubleRef).element, p1 as Pair<Subscription2, quabevio.melvovio.fragments.subscriptions.data.Subscription>)
            // 20 is updateSlotPrompt's filter: true for a prompt of another subscription than array's.
            20 -> (p1 as SubscriptionSlotPromptGson).basePlanId != (this.array as SubscriptionSlotPromptGson).basePlanId
            // 21 is the sync log's diagnostics-email loading callback.
            21 -> (this.array as SyncLogMenuViewModel).onDiagnosticsEmailLoading(p1 as Boolean)
            // p1 must be a Throwable; it is passed on together with the test scope it belongs to.
            22 -> callLibraryLambda("kotlinx.coroutines.test.TestScopeImpl", "backgroundScope\$lambda\$0", this.array as TestScopeImpl, p1 as Throwable)
            // p1 is cast only as some Function1; its parameter and result types are not checked
            // here.
            23 -> callLibraryLambda("androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuModifierKt", "collectTextContextMenuData\$lambda\$0\$0", this.array as TextContextMenuBuilderScope, p1 as Function1<Any?, Unit>)
            24 -> callLibraryLambda("androidx.compose.foundation.text.input.internal.TextFieldCoreModifierNode", "textContextMenuToolbarHandlerNode\$lambda\$0", this.array as TextFieldCoreModifierNode, p1 as LayoutCoordinates)
            // 25 is the swipe's position at time p1 along the velocity path.
            25 -> (this.array as VelocityPathFinder).calculateOffsetForTime(p1 as Long)
            // Here array is a TripleSerializer and p1 the descriptor builder it is given. The last
            // branch likewise pairs a TypeReference with a type projection.
            26 -> callLibraryLambda("kotlinx.serialization.internal.TripleSerializer", "descriptor\$lambda\$0", this.array as TripleSerializer<Any?, Any?, Any?>, p1 as ClassSerialDescriptorBuilder)
            else -> callLibraryLambda("kotlin.jvm.internal.TypeReference", "asString\$lambda\$0", this.array as TypeReference, p1 as KTypeProjection)
        }
    }
}
