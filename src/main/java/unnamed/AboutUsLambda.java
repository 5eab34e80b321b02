/*
 * Implements a Kotlin one-argument function whose variant field picks one of four target
 * functions. Every target gets the stored first and second ints followed by the argument. Variant
 * 0 needs a Context, and every other variant needs a TextFieldBuffer.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.text.input.TextFieldBuffer;
import androidx.compose.foundation.text.input.internal.ImeEditCommand_androidKt;

import quabevio.melvovio.fragments.help.views.AboutUsScreenKt;

import kotlin.jvm.functions.Function1;

public final class AboutUsLambda implements Function1 {
    /**
     * Selects the branch in invoke: 0, 1 and 2 pick fixed targets, and any other value falls to
     * the default branch.
     */
    public final int variant;
    /**
     * Passed unchanged as the first argument to whichever target the variant selects, on every
     * call.
     */
    public final int first;
    public final int second;

    public AboutUsLambda(int first, int second, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The cast happens inside each branch, so an argument of the wrong type throws
        // ClassCastException there.
        switch (this.variant) {
            case 0: {
                Context context = (Context) obj;
                return AboutUsScreenKt.createHtmlTextView(this.first, this.second, context);
            }
            case 1: {
                TextFieldBuffer textFieldBuffer = (TextFieldBuffer) obj;
                return ImeEditCommand_androidKt.f(this.first, this.second, textFieldBuffer);
            }
            case 2: {
                TextFieldBuffer textFieldBuffer = (TextFieldBuffer) obj;
                return ImeEditCommand_androidKt.e(this.first, this.second, textFieldBuffer);
            }
            // Covers every variant other than 0, 1 and 2, including negative values.
            default: {
                TextFieldBuffer textFieldBuffer = (TextFieldBuffer) obj;
                return ImeEditCommand_androidKt.c(this.first, this.second, textFieldBuffer);
            }
        }
    }
}
