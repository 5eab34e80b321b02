/*
 * Bridges an androidx context-available callback to one of two static helpers, chosen by the
 * integer fixed at construction. Type 0 forwards the activity and context to ComponentActivity.N0,
 * and any other value forwards them to FragmentActivity.O0.
 */
package unnamed;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;

public final class ActivityContextListener implements OnContextAvailableListener {
    public final int type;
    public final ComponentActivity activity;

    public ActivityContextListener(ComponentActivity componentActivity, int i) {
        this.type = i;
        this.activity = componentActivity;
    }

    @Override // androidx.activity.contextaware.OnContextAvailableListener
    public final void onContextAvailable(Context context) {
        int i = this.type;
        ComponentActivity componentActivity = this.activity;
        // Any type other than 0 needs the stored activity to be a FragmentActivity, or the cast
        // throws ClassCastException.
        switch (i) {
            case 0:
                ComponentActivity.N0(componentActivity, context);
                break;
            default:
                FragmentActivity.O0((FragmentActivity) componentActivity, context);
                break;
        }
    }
}
