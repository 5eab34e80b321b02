/*
 * Wraps a TextForegroundStyle and a variant number as a no-argument Kotlin function: variant 0
 * calls TextForegroundStyle.b with the stored style, and any other variant calls
 * TextForegroundStyle.a.
 */
package unnamed;

import androidx.compose.ui.text.style.TextForegroundStyle;

import kotlin.jvm.functions.Function0;

public final class ForegroundStyleSupplier implements Function0 {
    public final int variant;
    public final TextForegroundStyle style;

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return TextForegroundStyle.b(this.style);
            default:
                return TextForegroundStyle.a(this.style);
        }
    }

    public ForegroundStyleSupplier(TextForegroundStyle textForegroundStyle, int i) {
        this.variant = i;
        this.style = textForegroundStyle;
    }
}
