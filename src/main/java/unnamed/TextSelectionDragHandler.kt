// The merged lambdas below reach library classes that are internal to their modules.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

/**
 * Captures the handle, the selection state, two long references and which handle is dragged, and
 * hands them with each pointer change and offset to a library lambda.
 */
class TextSelectionDragHandler internal constructor(
    private val handle: Handle,
    private val selectionState: TextFieldSelectionState,
    private val startRef: Ref.LongRef,
    private val endRef: Ref.LongRef,
    private val isStartHandle: Boolean
) : Function2<PointerInputChange, Offset, Any?> {
    /**
     * The order passed here differs from the constructor's: startRef first, then the state and
     * handle, then endRef and the flag, then the event values.
     */
    override fun invoke(change: PointerInputChange, offset: Offset): Any? {
        return callLibraryLambda(
            "androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState",
            "detectSelectionHandleDragGestures\$lambda\$3",
            startRef, selectionState, handle, endRef, isStartHandle, change, offset
        )
    }
}
