/*
 * One Function1 class covers two lambdas that each capture two ints and a target. Type 0 passes an
 * ImeEditCommandScope, both ints and the TextFieldBuffer argument to ImeEditCommand_androidKt. Any
 * other type passes a Path, both ints and the ParagraphInfo argument to MultiParagraph.
 */
package unnamed;

import androidx.compose.foundation.text.input.TextFieldBuffer;
import androidx.compose.foundation.text.input.internal.ImeEditCommandScope;
import androidx.compose.foundation.text.input.internal.ImeEditCommand_androidKt;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.text.MultiParagraph;
import androidx.compose.ui.text.ParagraphInfo;

import kotlin.jvm.functions.Function1;

public final class LambdaInvoker implements Function1 {
    public final int first;
    public final int second;
    public final Object target;
    public final int type;

    /**
     * Parameter order differs from field order: the two ints come first, then the type code, then
     * the target.
     */
    public LambdaInvoker(int first, int second, int type, Object target) {
        this.type = type;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (type) {
            case 0:
                return ImeEditCommand_androidKt.b((ImeEditCommandScope) target, first, second, (TextFieldBuffer) obj);
            default:
                return MultiParagraph.b((Path) target, first, second, (ParagraphInfo) obj);
        }
    }
}
