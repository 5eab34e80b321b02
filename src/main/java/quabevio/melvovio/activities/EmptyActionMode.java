package quabevio.melvovio.activities;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * An action mode that shows nothing: the main activity returns it so that the system's text
 * selection bar never appears over the reader. Finishing it tells the callback it was destroyed.
 */
public class EmptyActionMode extends ActionMode {

    private final ActionMode.Callback mCallback;

    public EmptyActionMode(ActionMode.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void setTitle(int resId) {
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
    }

    @Override
    public void setSubtitle(int resId) {
    }

    @Override
    public void setCustomView(View view) {
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void finish() {
        if (mCallback != null) {
            mCallback.onDestroyActionMode(this);
        }
    }

    @Override
    public Menu getMenu() {
        return null;
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return null;
    }
}
