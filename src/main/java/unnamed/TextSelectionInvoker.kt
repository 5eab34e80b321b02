/*
 * Defers one of four calls on TextFieldSelectionState, chosen by caseIndex, each taking the two
 * long references and the selection state.
 */
package unnamed

import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class TextSelectionInvoker(
    private val startRef: Ref.LongRef,
    private val selectionState: TextFieldSelectionState,
    private val endRef: Ref.LongRef,
    private val caseIndex: Int
) : Function0<Any?> {
    /**
     * Lets callers pass both references before the state; it only reorders the arguments, so
     * either constructor yields the same invoker.
     */
    constructor(
        startRef: Ref.LongRef,
        endRef: Ref.LongRef,
        selectionState: TextFieldSelectionState,
        caseIndex: Int
    ) : this(startRef, selectionState, endRef, caseIndex)

    override fun invoke(): Any? {
        // Any index above 2, or a negative one, runs the last call.
        return when (caseIndex) {
            0 -> TextFieldSelectionState.f(startRef, selectionState, endRef)
            1 -> TextFieldSelectionState.e(startRef, selectionState, endRef)
            2 -> TextFieldSelectionState.h(startRef, selectionState, endRef)
            else -> TextFieldSelectionState.j(startRef, selectionState, endRef)
        }
    }
}
