/*
 * Recompose callback for two Compose buttons. When invoked with a Composer and a changed mask, it
 * redraws either a common button or a verse chooser button from the arguments captured at
 * construction. The constructor used fixes the mode. The mode decides how content and padding,
 * both stored as Object, are cast back.
 */
package unnamed;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.common.CommonButtonsKt;
import quabevio.melvovio.common.verseChooser.views.VerseChooserViewsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SwitchableComposable implements Function2 {
    public final int mode;
    public final Function0 action;
    public final Object content;
    public final Object padding;
    public final boolean enabled;
    public final Modifier modifier;

    public SwitchableComposable(Function0 action, Function2 content, Modifier modifier, boolean enabled, PaddingValues padding, int changedBits, int defaultBits) {
        // Mode 0: content is the button's composable content and padding is its PaddingValues.
        this.mode = 0;
        this.action = action;
        this.content = content;
        this.modifier = modifier;
        this.enabled = enabled;
        this.padding = padding;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    public SwitchableComposable(Function0 action, boolean enabled, Modifier modifier, String content, String padding, int changedBits, int defaultBits) {
        // Mode 1: content and padding hold the two strings passed on to the verse chooser button.
        this.mode = 1;
        this.action = action;
        this.enabled = enabled;
        this.modifier = modifier;
        this.content = content;
        this.padding = padding;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // Casting follows mode; any mode other than 0 is handled as the chooser case.
        switch (this.mode) {
            case 0: {
                Function2 function2 = (Function2) this.content;
                PaddingValues paddingValues = (PaddingValues) this.padding;
                Composer composer = (Composer) arg1;
                int changedMask = (Integer) arg2;
                // The captured changed and default bit masks are passed through unchanged, along
                // with the caller's composer and mask.
                return CommonButtonsKt.recomposeButton(this.action, function2, this.modifier, this.enabled, paddingValues, this.changedBits, this.defaultBits, composer, changedMask);
            }
            default: {
                String str1 = (String) this.content;
                String str2 = (String) this.padding;
                Composer composer = (Composer) arg1;
                int changedMask = (Integer) arg2;
                return VerseChooserViewsKt.recomposeChooserButton(this.action, this.enabled, this.modifier, str1, str2, this.changedBits, this.defaultBits, composer, changedMask);
            }
        }
    }

    /**
     * Bit masks captured by both constructors and passed back on every recomposition.
     */
    public final int changedBits;
    public final int defaultBits;
}
