/*
 * A Kotlin Function2 that stores the full set of arguments for a text composable. When invoked
 * with a Composer and a boxed Integer, it forwards them to one of two CommonTextKt functions.
 * Index 0 treats the text as an AnnotatedString and calls f; any other index treats it as a String
 * and calls e. All stored values pass through in constructor order, so that order must match both
 * targets.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;

import quabevio.melvovio.common.CommonTextKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextComposableLambda implements Function2 {

    /**
     * 0 selects the AnnotatedString variant. Every other value, including negatives, selects the
     * String variant.
     */
    public final int index;
    /**
     * Must be an AnnotatedString when index is 0 and a String otherwise, or invoke throws
     * ClassCastException.
     */
    public final CharSequence text;
    public final long color;
    public final long fontSize;
    public final FontFamily fontFamily;
    public final Modifier modifier;
    public final FontWeight fontWeight;
    public final long lineHeight;
    public final int minLines;
    public final int maxLines;
    public final boolean overflow;
    public final int flag1;
    public final float flag2;
    public final Function1 content;
    public final int flag3;
    public final int flag4;
    public final int flag5;

    public TextComposableLambda(CharSequence text, long color, long fontSize, FontFamily fontFamily, Modifier modifier, FontWeight fontWeight, long lineHeight, int minLines, int maxLines, boolean overflow, int flag1, float flag2, Function1 content, int flag3, int flag4, int flag5, int index) {
        this.index = index;
        this.text = text;
        this.color = color;
        this.fontSize = fontSize;
        this.fontFamily = fontFamily;
        this.modifier = modifier;
        this.fontWeight = fontWeight;
        this.lineHeight = lineHeight;
        this.minLines = minLines;
        this.maxLines = maxLines;
        this.overflow = overflow;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.content = content;
        this.flag3 = flag3;
        this.flag4 = flag4;
        this.flag5 = flag5;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        switch (this.index) {
            case 0: {
                // AnnotatedString implements CharSequence, which is why it fits in the text field.
                AnnotatedString ann = (AnnotatedString) this.text;
                Composer composer = (Composer) obj1;
                int changed = ((Integer) obj2).intValue();
                return CommonTextKt.f(
                        ann,
                        this.color,
                        this.fontSize,
                        this.fontFamily,
                        this.modifier,
                        this.fontWeight,
                        this.lineHeight,
                        this.minLines,
                        this.maxLines,
                        this.overflow,
                        this.flag1,
                        this.flag2,
                        this.content,
                        this.flag3,
                        this.flag4,
                        this.flag5,
                        composer,
                        changed);
            }
            // Takes the same arguments in the same order as case 0; only the first argument's type
            // differs.
            default: {
                String label = (String) this.text;
                Composer composer = (Composer) obj1;
                int changed = ((Integer) obj2).intValue();
                return CommonTextKt.e(
                        label,
                        this.color,
                        this.fontSize,
                        this.fontFamily,
                        this.modifier,
                        this.fontWeight,
                        this.lineHeight,
                        this.minLines,
                        this.maxLines,
                        this.overflow,
                        this.flag1,
                        this.flag2,
                        this.content,
                        this.flag3,
                        this.flag4,
                        this.flag5,
                        composer,
                        changed);
            }
        }
    }
}
