package quabevio.melvovio.consent.util;

import android.app.Activity;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Follows the links of a consent notice (its settings link and web links) while the screen that
 * shows it is alive; the screen is held weakly.
 */
public class ConsentLinkMovementMethod extends LinkMovementMethod {
    private final WeakReference<Activity> activity;

    public ConsentLinkMovementMethod(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        Activity current = activity.get();
        if (current == null || current.isFinishing()) {
            return false;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
