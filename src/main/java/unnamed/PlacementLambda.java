/*
 * Wraps a placement step as a Kotlin Function1: it keeps a text field core modifier node, an
 * index, a placeable and the measure scope, and when called with a placement scope it passes all
 * five to a static method of TextFieldCoreModifierNode, b for kind 0 and a for any other kind,
 * returning that method's result.
 */
package unnamed;

import androidx.compose.foundation.text.input.internal.TextFieldCoreModifierNode;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

public final class PlacementLambda implements Function1 {

    /** Selects which placement body of the modifier node runs. */
    public final int kind;
    public final MeasureScope argument;
    public final int index;
    public final TextFieldCoreModifierNode modifierNode;
    public final Placeable placeable;

    /**
     * The last parameter is kind, and the measure scope is stored in argument.
     */
    public PlacementLambda(TextFieldCoreModifierNode textFieldCoreModifierNode, int i, Placeable placeable, MeasureScope measureScope, int i2) {
        this.kind = i2;
        this.modifierNode = textFieldCoreModifierNode;
        this.index = i;
        this.placeable = placeable;
        this.argument = measureScope;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return TextFieldCoreModifierNode.b(this.modifierNode, this.index, this.placeable, this.argument, (Placeable.PlacementScope) obj);
            default:
                return TextFieldCoreModifierNode.a(this.modifierNode, this.index, this.placeable, this.argument, (Placeable.PlacementScope) obj);
        }
    }
}
