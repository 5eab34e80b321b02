/*
 * Wraps a text-field scroller position as a no-argument callback that reports one of two boolean
 * checks on it, chosen by kind.
 */
package unnamed;

import androidx.compose.foundation.text.TextFieldScrollKt$textFieldScrollable$2$wrappedScrollableState$1$1;
import androidx.compose.foundation.text.TextFieldScrollerPosition;

import kotlin.jvm.functions.Function0;

public final class ScrollStateThunk implements Function0 {
    public final int kind;
    public final TextFieldScrollerPosition scrollerPosition;

    public ScrollStateThunk(TextFieldScrollerPosition textFieldScrollerPosition, int i) {
        this.kind = i;
        this.scrollerPosition = textFieldScrollerPosition;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 calls b, and every other value calls a. The primitive result is boxed because
        // Function0 returns Object.
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(TextFieldScrollKt$textFieldScrollable$2$wrappedScrollableState$1$1.b(this.scrollerPosition));
            default:
                return Boolean.valueOf(TextFieldScrollKt$textFieldScrollable$2$wrappedScrollableState$1$1.a(this.scrollerPosition));
        }
    }
}
