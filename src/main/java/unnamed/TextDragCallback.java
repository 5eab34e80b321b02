/*
 * Deferred call that hands the stored TextDragObserver to one of four LongPressTextDragObserverKt
 * functions, chosen by mode 0, 1, 2 or any other value, and returns that function's result.
 */
package unnamed;

import androidx.compose.foundation.text.LongPressTextDragObserverKt;
import androidx.compose.foundation.text.TextDragObserver;

import kotlin.jvm.functions.Function0;

public final class TextDragCallback implements Function0 {

    public final int mode;
    public final TextDragObserver observer;

    public TextDragCallback(TextDragObserver observer, int mode) {
        this.mode = mode;
        this.observer = observer;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        TextDragObserver obs = this.observer;
        // Any mode outside 0 to 2 takes the default branch.
        switch (mode) {
            case 0:
                return LongPressTextDragObserverKt.e(obs);
            case 1:
                return LongPressTextDragObserverKt.a(obs);
            case 2:
                return LongPressTextDragObserverKt.g(obs);
            default:
                return LongPressTextDragObserverKt.h(obs);
        }
    }
}
