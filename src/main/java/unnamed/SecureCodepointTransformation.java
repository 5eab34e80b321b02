/*
 * Adapts one of two secure text field transformations to the CodepointTransformation interface,
 * mapping each codepoint by its index. Kind 0 treats target as a State passed to
 * BasicSecureTextFieldKt.f, and any other value treats it as a SecureTextFieldController passed to
 * its b. The int returned is used as the transformed codepoint.
 */
package unnamed;

import androidx.compose.foundation.text.BasicSecureTextFieldKt;
import androidx.compose.foundation.text.SecureTextFieldController;
import androidx.compose.foundation.text.input.internal.CodepointTransformation;
import androidx.compose.runtime.State;

public final class SecureCodepointTransformation implements CodepointTransformation {
    // Selects which transformation is applied
    public final int kind;
    public final Object target;

    public SecureCodepointTransformation(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final int transform(int codepointIndex, int codepoint) {
        switch (this.kind) {
            case 0:
                return BasicSecureTextFieldKt.f((State) this.target, codepointIndex, codepoint);
            default:
                return SecureTextFieldController.b((SecureTextFieldController) this.target, codepointIndex, codepoint);
        }
    }
}
