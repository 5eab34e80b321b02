/*
 * Builds the content of a lazy list for font settings by holding a font list, the current
 * selection and an int. When given a LazyListScope, it passes all three to one of two static
 * helpers, picked by kind.
 */
package quabevio.melvovio.settings.views.fontSettings;

import androidx.compose.foundation.lazy.LazyListScope;

import java.util.List;

import kotlin.jvm.functions.Function1;

import unnamed.TextFont;

public final class FontSelectionContent implements Function1 {
    public final List fonts;
    public final TextFont selection;
    public final int value;

    /**
     * The order of the constructor parameters differs from the field order: index is stored as
     * value.
     */
    public FontSelectionContent(List<TextFont> list, TextFont textFont, int index, int kind) {
        this.kind = kind;
        this.fonts = list;
        this.selection = textFont;
        this.value = index;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 runs the FontFamilySelection helper. Every other kind, not only 1, falls to the
        // FontSizeSelection helper. Both helpers get the same three fields plus the scope.
        switch (this.kind) {
            case 0:
                // The argument is cast to LazyListScope, so passing any other type throws
                // ClassCastException.
                return FontSelectionKt$FontFamilySelection$2$2.FontFamilySelection$lambda$2$lambda$1(this.fonts, this.selection, this.value, (LazyListScope) obj);
            default:
                return FontSizeSelectionKt$FontSizeSelection$2$1.FontSizeSelection$lambda$2$lambda$1(this.fonts, this.selection, this.value, (LazyListScope) obj);
        }
    }

    // Selects which lambda body invoke runs.
    public final int kind;
}
