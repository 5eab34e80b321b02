/*
 * Captures two objects and an int for a no-argument Kotlin function. The variant selects
 * ComposeUiTestKt.b, EnumDescriptor.d or, for any other value, Regex.a, and each call receives the
 * captured values cast to its parameter types.
 */
package unnamed;

import androidx.compose.ui.test.ComposeUiTest;
import androidx.compose.ui.test.ComposeUiTestKt;
import androidx.compose.ui.test.SemanticsMatcher;

import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

import kotlinx.serialization.internal.EnumDescriptor;

public final class ThunkFunction implements Function0 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final int index;

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return ComposeUiTestKt.b((ComposeUiTest) this.first, (SemanticsMatcher) this.second, this.index);
            case 1:
                String str = (String) this.first;
                EnumDescriptor enumDescriptor = (EnumDescriptor) this.second;
                return EnumDescriptor.d(this.index, str, enumDescriptor);
            default:
                return Regex.a((Regex) this.first, (CharSequence) this.second, this.index);
        }
    }

    /**
     * The first int is the index passed to the call and the second is the variant, so swapping
     * them changes which call runs.
     */
    public ThunkFunction(int i, int i2, Object obj, Object obj2) {
        this.variant = i2;
        this.first = obj;
        this.second = obj2;
        this.index = i;
    }

    /**
     * Fixes variant 1; the EnumDescriptor.d call then receives the index ahead of the string and
     * descriptor.
     */
    public ThunkFunction(int i, String str, EnumDescriptor enumDescriptor) {
        this.variant = 1;
        this.index = i;
        this.first = str;
        this.second = enumDescriptor;
    }
}
