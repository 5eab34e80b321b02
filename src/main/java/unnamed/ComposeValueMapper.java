/*
 * A Kotlin Function1 whose index, fixed at construction, picks one of 30 conversions: cases 0
 * through 28 plus a default. Indices 0 to 12 cast the argument and pass it to static helpers of
 * Compose text, gesture and transition classes. From 13 on, the TwoWayConverter that
 * VectorConvertersKt.getVectorConverter returns for a type turns a value into its AnimationVector
 * form or back. Any index above 28, or any negative index, falls to the default, which rebuilds a
 * Rect from an AnimationVector4D.
 */
package unnamed;

import androidx.compose.animation.core.AnimationVector1D;
import androidx.compose.animation.core.AnimationVector2D;
import androidx.compose.animation.core.AnimationVector4D;
import androidx.compose.animation.core.SeekableTransitionState;
import androidx.compose.animation.core.TransitionKt;
import androidx.compose.animation.core.VectorConvertersKt;
import androidx.compose.foundation.gestures.TransformableKt;
import androidx.compose.foundation.text.TextFieldKeyInput;
import androidx.compose.foundation.text.TextFieldKeyInputKt;
import androidx.compose.foundation.text.TextFieldScrollerPosition;
import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.DpOffset;
import androidx.compose.ui.unit.IntOffset;
import androidx.compose.ui.unit.IntSize;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ComposeValueMapper implements Function1 {
    public final int index;

    public ComposeValueMapper(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must match the cast used by the selected case, or invoke throws
        // ClassCastException. Each converter case looks its converter up again on every call.
        switch (this.index) {
            case 0:
                return TextFieldKeyInput.a((TextFieldPreparedSelection) obj);
            case 1:
                return TextFieldKeyInput.e((TextFieldPreparedSelection) obj);
            case 2:
                return TextFieldKeyInput.d((TextFieldValue) obj);
            case 3:
                return TextFieldKeyInputKt.a((TextFieldValue) obj);
            case 4:
                // The argument is passed as a raw List, with no element type checked here.
                return TextFieldScrollerPosition.b((List) obj);
            case 5:
                return TextFieldSelectionManager.a((TextFieldValue) obj);
            case 6:
                return TextFieldSelectionState.m((Rect) obj);
            case 7:
                return TextFieldValue.b(obj);
            case 8:
                return TextLinkScope.k((AnnotatedString.Range) obj);
            case 9:
                return TextLinkScope.b((SemanticsPropertyReceiver) obj);
            case 10:
                return TransformableKt.a((Offset) obj);
            case 11:
                return TransitionKt.g((SeekableTransitionState) obj);
            case 12:
                return TransitionKt.f((Function0) obj);
            case 13:
                // Converts a Float into a one-component AnimationVector1D. There is no reverse
                // case for Float.
                return VectorConvertersKt.getVectorConverter(kotlin.jvm.internal.FloatCompanionObject.INSTANCE).getConvertToVector().invoke((Float) obj);
            case 14:
                // Index 14 converts an Int into AnimationVector1D, and index 15 reverses that
                // conversion.
                return VectorConvertersKt.getVectorConverter(kotlin.jvm.internal.IntCompanionObject.INSTANCE).getConvertToVector().invoke((Integer) obj);
            case 15:
                return VectorConvertersKt.getVectorConverter(kotlin.jvm.internal.IntCompanionObject.INSTANCE).getConvertFromVector().invoke((AnimationVector1D) obj);
            case 16:
                // From index 16 on, even indices convert a value to its vector and the next odd
                // index converts back. Dp uses one component.
                return VectorConvertersKt.getVectorConverter(Dp.Companion).getConvertToVector().invoke((Dp) obj);
            case 17:
                return VectorConvertersKt.getVectorConverter(Dp.Companion).getConvertFromVector().invoke((AnimationVector1D) obj);
            case 18:
                // DpOffset maps to a two-component vector, one component per axis.
                return VectorConvertersKt.getVectorConverter(DpOffset.Companion).getConvertToVector().invoke((DpOffset) obj);
            case 19:
                return VectorConvertersKt.getVectorConverter(DpOffset.Companion).getConvertFromVector().invoke((AnimationVector2D) obj);
            case 20:
                // Size maps its width and height to the two components of an AnimationVector2D.
                return VectorConvertersKt.getVectorConverter(Size.Companion).getConvertToVector().invoke((Size) obj);
            case 21:
                return VectorConvertersKt.getVectorConverter(Size.Companion).getConvertFromVector().invoke((AnimationVector2D) obj);
            case 22:
                // Offset is the float-based two-axis position. Index 23 rebuilds it from the
                // vector.
                return VectorConvertersKt.getVectorConverter(Offset.Companion).getConvertToVector().invoke((Offset) obj);
            case 23:
                return VectorConvertersKt.getVectorConverter(Offset.Companion).getConvertFromVector().invoke((AnimationVector2D) obj);
            case 24:
                // IntOffset is animated through a float vector. Index 25 converts back to integer
                // coordinates.
                return VectorConvertersKt.getVectorConverter(IntOffset.Companion).getConvertToVector().invoke((IntOffset) obj);
            case 25:
                return VectorConvertersKt.getVectorConverter(IntOffset.Companion).getConvertFromVector().invoke((AnimationVector2D) obj);
            case 26:
                // IntSize follows the same pattern, a float AnimationVector2D holding width and
                // height.
                return VectorConvertersKt.getVectorConverter(IntSize.Companion).getConvertToVector().invoke((IntSize) obj);
            case 27:
                return VectorConvertersKt.getVectorConverter(IntSize.Companion).getConvertFromVector().invoke((AnimationVector2D) obj);
            case 28:
                // Rect needs four components: left, top, right and bottom.
                return VectorConvertersKt.getVectorConverter(Rect.Companion).getConvertToVector().invoke((Rect) obj);
            // Index 29 and any other unlisted value, including negatives, end up here. They expect
            // an AnimationVector4D.
            default:
                return VectorConvertersKt.getVectorConverter(Rect.Companion).getConvertFromVector().invoke((AnimationVector4D) obj);
        }
    }
}
