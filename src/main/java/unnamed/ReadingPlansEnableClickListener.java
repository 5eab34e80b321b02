/*
 * Routes clicks from three views of ReadingPlansEnableFragment to its static handlers. Kind 0 goes
 * to onNotificationSettingsClick, kind 1 to onBackButtonClick, and 2 or any other value to
 * onToolbarBackClick. Each handler receives the fragment and the clicked view.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.nrp.ReadingPlansEnableFragment;

public final class ReadingPlansEnableClickListener implements View.OnClickListener {
    /**
     * The kind is fixed at construction, so each view needs its own listener instance built with
     * the matching kind.
     */
    public final int kind;
    public final ReadingPlansEnableFragment fragment;

    public ReadingPlansEnableClickListener(ReadingPlansEnableFragment readingPlansEnableFragment, int i) {
        this.kind = i;
        this.fragment = readingPlansEnableFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        ReadingPlansEnableFragment readingPlansEnableFragment = this.fragment;
        switch (i) {
            case 0:
                ReadingPlansEnableFragment.onNotificationSettingsClick(readingPlansEnableFragment, view);
                break;
            case 1:
                ReadingPlansEnableFragment.onBackButtonClick(readingPlansEnableFragment, view);
                break;
            default:
                ReadingPlansEnableFragment.onToolbarBackClick(readingPlansEnableFragment, view);
                break;
        }
    }
}
