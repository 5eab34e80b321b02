/*
 * Routes a view click to one of two static MyPlansFragment handlers, passing the captured context
 * and fragment along with the clicked view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import quabevio.melvovio.fragments.nrp.MyPlansFragment;

public final class MyPlansClickListener implements View.OnClickListener {
    public final int mode;
    public final Context context;
    public final MyPlansFragment fragment;

    public MyPlansClickListener(Context context, MyPlansFragment fragment, int mode) {
        this.mode = mode;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MyPlansFragment.onListToggleClick(this.context, this.fragment, view);
                break;
            // Any mode other than 0, not only 1, selects the paging toggle handler.
            default:
                MyPlansFragment.onPagingToggleClick(this.context, this.fragment, view);
                break;
        }
    }
}
