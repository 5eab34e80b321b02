/*
 * Holds two captured values and a selector, and on invoke forwards them with its two arguments to
 * one of twelve calls chosen by the selector. Each branch casts its values to the parameter types
 * of its target, so a wrong captured value or argument fails with a ClassCastException only when
 * invoke runs, not at construction. Same-named imported functions such as f and a are told apart
 * by those cast types. The secondary constructor fixes selector 8 and takes its two captured
 * values in reverse order.
 */
package unnamed

import android.content.Context

import androidx.compose.foundation.gestures.AnchoredDragScope
import androidx.compose.foundation.gestures.f
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.a
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.d
import androidx.compose.foundation.lazy.grid.f
import androidx.compose.foundation.lazy.layout.LazyLayoutScrollScope
import androidx.compose.foundation.pager.a
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.e
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.f
import androidx.compose.runtime.RememberManager
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.b
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.saveable.serialization.b
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.a
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.savedstate.serialization.SavedStateConfiguration

import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.openStoreProduct
import quabevio.melvovio.fragments.drawer.views.navigation.IDrawerNavTo
import quabevio.melvovio.store.data.ProductFormEnum

import kotlin.Unit
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer

class SwitchingFunction2
    (
    val first: Any?,
    val second: Any?,
    val selector: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Selectors above 10, and negative ones, fall to the last branch.
        return when(this.selector) {
            0 -> f(this.first as AnchoredDragScope, this.second as Ref.FloatRef, p1 as Float, p2 as Float)
            1 -> a(this.first as SemanticsNodeInteraction, this.second as Function1<Any?, Unit>, p1 as Density, p2 as SemanticsNode?)
            2 -> a(this.first as MeasurePolicy, this.second as Function3<Any?, Any?, Any?, Unit>, p1 as SubcomposeMeasureScope, p2 as Constraints)
            3 -> CombinedContext.b(this.first as Array<CoroutineContext?>, this.second as Ref.IntRef, p1 as Unit, p2 as CoroutineContext.Element)
            // p2 is handed on uncast, so any value, including null, reaches b here; the same holds
            // for p2 in selector 9.
            4 -> b(this.first as RememberManager, this.second as SlotWriter, p1 as Int, p2)
            // p1 must be a boxed Long, so an Int fails the cast because there is no widening.
            5 -> openStoreProduct(this.first as DrawerViewModel, this.second as IDrawerNavTo, p1 as Long, p2 as ProductFormEnum)
            6 -> d(this.first as GridCells, this.second as Arrangement.Horizontal, p1 as Density, p2 as Constraints)
            7 -> f(this.first as GridCells, this.second as Arrangement.Vertical, p1 as Density, p2 as Constraints)
            // The FloatRef stored as second goes first in this call, ahead of the scroll scope.
            8 -> a(this.second as Ref.FloatRef, this.first as LazyLayoutScrollScope, p1 as Float, p2 as Float)
            9 -> b(this.first as KSerializer<Any?>, this.second as SavedStateConfiguration, p1 as SaverScope, p2)
            // Here and in the last branch, p2 is the Context and p1 the menu builder scope, so
            // callers pass the scope first.
            10 -> f(this.first as TextFieldSelectionManager, this.second as CoroutineScope, p2 as Context, p1 as TextContextMenuBuilderScope)
            else -> e(this.first as TextFieldSelectionState, this.second as CoroutineScope, p2 as Context, p1 as TextContextMenuBuilderScope)
        }
    }

    // Takes the FloatRef first and stores it as second. For example, (ref, scope) builds first =
    // scope, second = ref, selector = 8, which is the layout branch 8 reads.
    constructor(second: Ref.FloatRef, first: LazyLayoutScrollScope) : this(first, second, 8)
}
