/*
 * Adapts one FragmentActivity to an androidx Consumer. The kind value picks which static
 * FragmentActivity callback receives each accepted value.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

public final class ActivityConsumer implements Consumer {
    public final int kind;
    public final FragmentActivity activity;

    public ActivityConsumer(final FragmentActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(final Object o) {
        // Kind 0 treats the value as a Configuration and calls P0. Every other kind treats it as
        // an Intent and calls R0, so a value of the other type throws ClassCastException.
        switch (this.kind) {
            case 0: {
                FragmentActivity.P0(this.activity, (Configuration)o);
                return;
            }
            default: {
                FragmentActivity.R0(this.activity, (Intent)o);
                return;
            }
        }
    }
}
