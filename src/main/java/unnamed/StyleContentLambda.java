/*
 * Wraps one of five StyleContentStringKt callbacks as a one-argument function, each given the
 * captured MutableState and float before the argument; lambdaId picks which.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.TextLayoutResult;

import quabevio.melvovio.fragments.subscriptions.views.common.StyleContentStringKt;

import kotlin.jvm.functions.Function1;

public final class StyleContentLambda implements Function1 {
    // selects which callback invoke runs
    public final int lambdaId;
    public final MutableState state;
    public final float value;

    /**
     * The selector is the last parameter but the first field set.
     */
    public StyleContentLambda(MutableState mutableState, float f, int lambdaId) {
        this.lambdaId = lambdaId;
        this.state = mutableState;
        this.value = f;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.lambdaId) {
            case 0:
                // Integer cases unbox obj, so a null argument throws NullPointerException.
                return StyleContentStringKt.updateOnLineCount(this.state, this.value, ((Integer) obj).intValue());
            case 1:
                return StyleContentStringKt.updateOnMaxLines(this.state, this.value, ((Integer) obj).intValue());
            case 2:
                // Case 2 alone takes a TextLayoutResult rather than an Integer.
                return StyleContentStringKt.updateOnTextLayout(this.state, this.value, (TextLayoutResult) obj);
            case 3:
                return StyleContentStringKt.updateOnOverflowIndex(this.state, this.value, ((Integer) obj).intValue());
            default:
                // Ids 4 and above, or negative, reach updateOnVisibleIndex.
                return StyleContentStringKt.updateOnVisibleIndex(this.state, this.value, ((Integer) obj).intValue());
        }
    }
}
