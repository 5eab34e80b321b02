/*
 * Stands in for one of three two-argument calls. The captured first, second and third values are
 * fixed at construction, and invoke adds its two arguments and picks the call by selector.
 * Selectors 0 and 1 take the same argument types and differ only in the arrangement type that
 * third must have.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.b
import androidx.compose.foundation.lazy.staggeredgrid.c
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

class StaggeredGridMeasureFunction2(
    val first: Any?,
    val selector: Int,
    val second: Any?,
    val third: Any?,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Each value is cast only when invoke runs, so a mismatch shows up then as a
        // ClassCastException. Any selector other than 0 or 1, negatives included, takes the last
        // branch.
        return when(this.selector) {
            0 -> c(this.first as PaddingValues, this.second as StaggeredGridCells, this.third as Arrangement.Horizontal, p1 as Density, p2 as Constraints)
            1 -> b(this.first as PaddingValues, this.second as StaggeredGridCells, this.third as Arrangement.Vertical, p1 as Density, p2 as Constraints)
            else -> TextFieldSelectionState.g(this.first as Ref.LongRef, this.second as TextFieldSelectionState, this.third as Ref.LongRef, p1 as PointerInputChange, p2 as Offset)
        }
    }
}
