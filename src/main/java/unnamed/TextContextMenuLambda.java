/*
 * Captures a modifier, a content composable and an int so that a text context-menu provider
 * composable can be called again as a two-argument function of a Composer and an int. kind 0 goes
 * to the dropdown provider helper i, and any other value goes to the platform default providers
 * helper b.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.internal.PlatformDefaultTextContextMenuProviders_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class TextContextMenuLambda implements Function2
{
    public final Modifier modifier;
    public final Function2 content;
    public final int changed;
    public final int kind;
    
    public TextContextMenuLambda(final Modifier modifier, final Function2 content, final int changed, final int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.content = content;
        this.changed = changed;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The second argument is unboxed from Object to int, so a null or non-Integer value fails
        // before either helper is reached.
        switch (this.kind) {
            default: {
                return PlatformDefaultTextContextMenuProviders_androidKt.b(this.modifier, this.content, this.changed, (Composer)o, (int)o2);
            }
            case 0: {
                return DefaultTextContextMenuDropdownProvider_androidKt.i(this.modifier, this.content, this.changed, (Composer)o, (int)o2);
            }
        }
    }
}
