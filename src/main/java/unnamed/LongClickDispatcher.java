/*
 * Routes View long clicks to one of two handlers chosen by mode and returns the handler's answer
 * on whether the click was consumed.
 */
package unnamed;

import android.view.View;

import androidx.core.view.DragStartHelper;

import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;

public final class LongClickDispatcher implements View.OnLongClickListener {
    public final int mode;
    public final Object target;

    public LongClickDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                return ((DragStartHelper) target).onLongClick(v);
            // Any mode other than 0 reaches the fragment handler, so the target must then be a
            // WebTextEngineFragment.
            default:
                return WebTextEngineFragment.onViewLongClick((WebTextEngineFragment) target, v);
        }
    }
}
