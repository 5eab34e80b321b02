/*
 * Wraps two float reads of a MultiParagraphIntrinsics in a Function0. Kind 0 selects
 * MultiParagraphIntrinsics.b and any other kind selects a.
 */
package unnamed;

import androidx.compose.ui.text.MultiParagraphIntrinsics;

import kotlin.jvm.functions.Function0;

public final class ParagraphIntrinsicsWidth implements Function0 {
    public final int kind;
    public final MultiParagraphIntrinsics intrinsics;

    public ParagraphIntrinsicsWidth(MultiParagraphIntrinsics intrinsics, int kind) {
        this.kind = kind;
        this.intrinsics = intrinsics;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        float f;
        switch (this.kind) {
            case 0:
                f = MultiParagraphIntrinsics.b(this.intrinsics);
                break;
            default:
                f = MultiParagraphIntrinsics.a(this.intrinsics);
                break;
        }
        // The float is boxed because Function0 must return an Object.
        return Float.valueOf(f);
    }
}
