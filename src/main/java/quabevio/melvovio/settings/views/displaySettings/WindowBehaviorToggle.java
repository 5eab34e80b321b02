/*
 * Forwards a toggle value and the held Activity to one of two WindowBehaviorDisplay handlers, so
 * the chosen handler can act on that Activity.
 */
package quabevio.melvovio.settings.views.displaySettings;

import android.app.Activity;

import kotlin.jvm.functions.Function1;

public final class WindowBehaviorToggle implements Function1 {
    public final Activity activity;
    public final int kind;

    public WindowBehaviorToggle(Activity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // Unboxing a null argument throws NullPointerException before any handler runs.
        boolean boolValue = ((Boolean)obj).booleanValue();

        // Any nonzero kind, not only 1, reaches the $4 handler.
        if (kind != 0) {
            return DisplaySettingsKt$WindowBehaviorDisplay$1$1$4.invoke$lambda$1(activity, boolValue);
        } else {
            return DisplaySettingsKt$WindowBehaviorDisplay$1$1$2.invoke$lambda$0(activity, boolValue);
        }
    }
}
