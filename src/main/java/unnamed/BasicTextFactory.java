/*
 * Holds every argument of a Compose BasicText call so that the call can be run again later, with a
 * Composer and an Integer passed in as the two invoke arguments. One constructor captures a plain
 * String with auto-size settings, and the other captures an AnnotatedString with an inline-content
 * map. Both constructors fill the same fields, and kind tells invoke which BasicTextKt entry point
 * to call and how to cast the shared fields.
 */
package unnamed;

import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.foundation.text.TextAutoSize;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorProducer;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextStyle;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BasicTextFactory implements Function2 {
    /**
     * 0 means the AnnotatedString form and 1 means the String form. Only the constructors set it,
     * and invoke treats any value other than 0 as the String form.
     */
    public final int kind;
    public final CharSequence text;
    public final Modifier modifier;
    public final TextStyle textStyle;
    public final Function1 onTextLayout;
    public final int overflow;
    public final boolean softWrap;
    public final int maxLines;
    public final int minLines;
    // Inline content map for annotated text, auto-size settings for plain text.
    public final Object autoSizeOrMap;
    public final ColorProducer colorProducer;
    /**
     * Both masks are stored unchanged and passed to BasicTextKt after the other captured
     * arguments. This class never reads them.
     */
    public final int firstChangedBits;
    public final int secondChangedBits;

    /**
     * Sets kind to 1, so invoke casts text back to String and autoSizeOrMap back to TextAutoSize.
     */
    public BasicTextFactory(String text, Modifier modifier, TextStyle textStyle, Function1 onTextLayout, int overflow, boolean softWrap, int maxLines, int minLines, ColorProducer colorProducer, TextAutoSize autoSize, int firstChangedBits, int secondChangedBits) {
        this.kind = 1;
        this.text = text;
        this.modifier = modifier;
        this.textStyle = textStyle;
        this.onTextLayout = onTextLayout;
        this.overflow = overflow;
        this.softWrap = softWrap;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.colorProducer = colorProducer;
        this.autoSizeOrMap = autoSize;
        this.firstChangedBits = firstChangedBits;
        this.secondChangedBits = secondChangedBits;
    }

    /**
     * Sets kind to 0. The inline-content map goes into autoSizeOrMap, which invoke casts back to
     * Map for BasicTextKt.i.
     */
    public BasicTextFactory(AnnotatedString text, Modifier modifier, TextStyle textStyle, Function1 onTextLayout, int overflow, boolean softWrap, int maxLines, int minLines, Map inlineContent, ColorProducer colorProducer, int firstChangedBits, int secondChangedBits) {
        this.kind = 0;
        this.text = text;
        this.modifier = modifier;
        this.textStyle = textStyle;
        this.onTextLayout = onTextLayout;
        this.overflow = overflow;
        this.softWrap = softWrap;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.autoSizeOrMap = inlineContent;
        this.colorProducer = colorProducer;
        this.firstChangedBits = firstChangedBits;
        this.secondChangedBits = secondChangedBits;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // arg1 is cast to Composer and arg2 to Integer, so other argument types throw
        // ClassCastException. The casts of text and autoSizeOrMap hold because each constructor
        // pairs its own types with its own kind.
        switch (this.kind) {
            case 0:
                return BasicTextKt.i((AnnotatedString)this.text, this.modifier, this.textStyle, this.onTextLayout, this.overflow, this.softWrap, this.maxLines, this.minLines, (Map)this.autoSizeOrMap, this.colorProducer, this.firstChangedBits, this.secondChangedBits, (Composer)arg1, (Integer)arg2);
            default:
                return BasicTextKt.s((String)this.text, this.modifier, this.textStyle, this.onTextLayout, this.overflow, this.softWrap, this.maxLines, this.minLines, this.colorProducer, (TextAutoSize)this.autoSizeOrMap, this.firstChangedBits, this.secondChangedBits, (Composer)arg1, (Integer)arg2);
        }
    }
}
