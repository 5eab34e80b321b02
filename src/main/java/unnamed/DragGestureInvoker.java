/*
 * Binds a Function1 and a kind code into a Function3 whose invoke forwards the stored function
 * plus its three arguments to one of two static helpers.
 */
package unnamed;

import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class DragGestureInvoker implements Function3 {
    public final Function1 function;
    public final int kind;

    public DragGestureInvoker(Function1 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object p0, java.lang.Object p1, java.lang.Object p2) {
        // Kind 0 calls CancellableContinuationImpl.a with a Throwable, an uncast value and a
        // CoroutineContext. Every other kind calls DragGestureDetectorKt.k with two
        // PointerInputChange values and an Offset.
        switch (this.kind) {
            case 0:
                p0 = CancellableContinuationImpl.a(this.function, (Throwable)p0, p1, (CoroutineContext)p2);
                break;
            default:
                p0 = DragGestureDetectorKt.k(this.function, (PointerInputChange)p0, (PointerInputChange)p1, (Offset)p2);
                break;
        }
        return p0;
    }
}
