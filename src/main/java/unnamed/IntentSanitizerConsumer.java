/*
 * A Consumer that takes a String and passes it to IntentSanitizer.a when kind is 0, or to
 * IntentSanitizer.b for any other kind. A non-String argument raises ClassCastException.
 */
package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Consumer;

public final class IntentSanitizerConsumer implements Consumer {
    public final int kind;

    public IntentSanitizerConsumer(int value) {
        this.kind = value;
    }

    @Override
    public final void accept(Object o) {
        String str = (String) o;

        int i = this.kind;
        switch (i) {
            case 0: {
                IntentSanitizer.a(str);
                break;
            }
            default: {
                IntentSanitizer.b(str);
                break;
            }
        }
    }
}
