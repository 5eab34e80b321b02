/*
 * Function0 that pairs a boolean with a source object and calls a text-field helper each time it
 * is invoked. Kind 0 treats the source as a MutableSharedFlow for BasicTextFieldKt.k. Any other
 * kind treats it as a LegacyPlatformTextInputServiceAdapter for CoreTextFieldKt.o.
 */
package unnamed;

import androidx.compose.foundation.text.BasicTextFieldKt;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.input.internal.LegacyPlatformTextInputServiceAdapter;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableSharedFlow;

public final class TextFieldStateLambda implements Function0 {
    public final int kind;
    public final boolean flag;
    /**
     * Declared as Object because its type depends on kind. It is not checked at construction, so a
     * mismatch appears as a ClassCastException on the first invoke.
     */
    public final Object source;

    public TextFieldStateLambda(int kind, Object source, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MutableSharedFlow mutableSharedFlow = (MutableSharedFlow) this.source;
                return BasicTextFieldKt.k(this.flag, mutableSharedFlow);
            default:
                return CoreTextFieldKt.o(this.flag, (LegacyPlatformTextInputServiceAdapter) this.source);
        }
    }
}
