package quabevio.melvovio.util.keyboard.events;

import android.app.Activity;

/**
 * Posted by the main activity once it is created.
 */
public class ActivityCreatedEvent {

    private final Activity mActivity;

    public ActivityCreatedEvent(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
