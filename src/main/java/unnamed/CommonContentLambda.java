/*
 * Kotlin Function2 that captures every argument of a composable call so the call can be made again
 * with a Composer and an int. The constructor used fixes variant: the first builds a library
 * information display and the second a search field. Both variants share the same generic fields,
 * whose runtime types differ by variant, so the casts in invoke hold only for the matching
 * constructor.
 */
package unnamed;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.common.CommonSearchKt;
import quabevio.melvovio.fragments.library.views.common.CommonLibraryInformationDisplayKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CommonContentLambda implements Function2 {
    public final int variant;
    public final String text;
    /**
     * Typed Object so one field can hold a String in variant 0 or the onChanged Function1 in
     * variant 1; secondArg, thirdArg and fourthArg are shared the same way.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final long longArg;
    public final Function0 action;
    public final Object fourthArg;
    public final int changed;
    public final int defaults;

    public CommonContentLambda(final String text, final String first, final Function2 second, final String third, final long longValue, final Function0 action, final PaddingValues fourth, final int changed, final int defaults) {
        this.variant = 0;
        this.text = text;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
        this.longArg = longValue;
        this.action = action;
        this.fourthArg = fourth;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * p0 is the Composer and p1 a boxed Integer; both are passed on after the captured arguments,
     * and changed and defaults are forwarded unchanged.
     */
    @Override
    public final Object invoke(final Object p0, final Object p1) {
        switch (this.variant) {
            case 0: {
                final String first = (String) this.firstArg;
                final Function2 second = (Function2) this.secondArg;
                final String third = (String) this.thirdArg;
                final PaddingValues paddingValues = (PaddingValues) this.fourthArg;
                final Composer composer = (Composer) p0;
                final int intValue = (Integer) p1;
                return CommonLibraryInformationDisplayKt.recomposeCommonLibraryInformationDisplay(this.text, first, second, third, this.longArg, this.action, paddingValues, this.changed, this.defaults, composer, intValue);
            }
            default: {
                final Function1 onChanged = (Function1) this.firstArg;
                final Modifier modifier = (Modifier) this.thirdArg;
                final KeyboardOptions keyboardOptions = (KeyboardOptions) this.secondArg;
                final Function0 secondAction = (Function0) this.fourthArg;
                final Composer composer = (Composer) p0;
                final int intValue = (Integer) p1;
                return CommonSearchKt.recomposeSearchField(this.text, onChanged, this.longArg, modifier, keyboardOptions, this.action, secondAction, this.changed, this.defaults, composer, intValue);
            }
        }
    }

    public CommonContentLambda(final String text, final Function1 onChanged, final long longValue, final Modifier modifier, final KeyboardOptions keyboardOptions, final Function0 action, final Function0 secondAction, final int changed, final int defaults) {
        this.variant = 1;
        this.text = text;
        this.firstArg = onChanged;
        this.longArg = longValue;
        // The Modifier goes to thirdArg and the KeyboardOptions to secondArg, the reverse of the
        // parameter order; invoke reads them back the same way.
        this.thirdArg = modifier;
        this.secondArg = keyboardOptions;
        this.action = action;
        this.fourthArg = secondAction;
        this.changed = changed;
        this.defaults = defaults;
    }
}
