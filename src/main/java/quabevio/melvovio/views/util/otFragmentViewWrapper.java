package quabevio.melvovio.views.util;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The root view a legacy fragment returns from onCreateView (the fragment passes itself): it holds
 * the fragment's own layout (added with addView). While touches are ignored (setIgnoreTouch(true), app wide), the wrapped
 * views receive none; the main activity turns this off again after a rotation.
 */
public class otFragmentViewWrapper extends FrameLayout {

    private static boolean sIgnoreTouch = false;

    public otFragmentViewWrapper(Context context, Fragment fragment) {
        super(context);
    }

    public static void setIgnoreTouch(boolean ignoreTouch) {
        sIgnoreTouch = ignoreTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return sIgnoreTouch || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return sIgnoreTouch || super.onTouchEvent(event);
    }
}
