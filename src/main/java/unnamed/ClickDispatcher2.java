/*
 * Routes a view click to one of eighteen static handlers, chosen by an integer fixed at
 * construction, so one listener class can stand in for many click callbacks. No state is captured
 * besides the selector, and each handler receives only the clicked View. Any value outside 0 to 16
 * reaches the default handler in WebTextEngineFragment.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.audio.adapters.BookmarksAndClipsAdapter;
import quabevio.melvovio.fragments.LoginFragment;
import quabevio.melvovio.fragments.OTListFragment;
import quabevio.melvovio.fragments.audio.AudioDetailsFragment;
import quabevio.melvovio.fragments.audio.BookmarksAndClipsFragment;
import quabevio.melvovio.fragments.audio.PlaybackFooterFragment;
import quabevio.melvovio.fragments.drawer.DrawerFragment2;
import quabevio.melvovio.fragments.nrp.ReadingPlanInfoFragment;
import quabevio.melvovio.fragments.nrp.ReadingPlanRemindersFragment;
import quabevio.melvovio.fragments.nrp.ReadingPlanSearchFragment;
import quabevio.melvovio.fragments.nrp.ReadingPlanSetGoalFragment;
import quabevio.melvovio.fragments.nrp.ReadingPlansEnableFragment;
import quabevio.melvovio.fragments.nrp.adapters.MyPlansAdapter;
import quabevio.melvovio.fragments.nrp.util.ReadingPlanCompleteDialog;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.fragments.updatedfirstrun.PrivacyPolicyFragment;

public final class ClickDispatcher2 implements View.OnClickListener {
    // Selects which click handler onClick() runs.
    public final int switching_field;

    /**
     * Only the selector is stored, so every handler reached from onClick() gets the clicked View
     * and nothing else.
     */
    public ClickDispatcher2(int switchingField) {
        this.switching_field = switchingField;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case returns right after its call, so exactly one handler runs per click.
        switch (this.switching_field) {
            case 0:
                AudioDetailsFragment.onNoOpClick(view);
                return;
            case 1:
                QuabeVioMainActivity.ignoreView(view);
                return;
            case 2:
                BookmarksAndClipsAdapter.handleClick(view);
                return;
            case 3:
                BookmarksAndClipsFragment.onNoOpClick(view);
                return;
            case 4:
                DrawerFragment2.handleClick(view);
                return;
            case 5:
                // Cases 5 and 6 both go to LoginFragment but call two different static methods, so
                // two selector values lead to the same class.
                LoginFragment.handleClick(view);
                return;
            case 6:
                LoginFragment.handleSecondaryClick(view);
                return;
            case 7:
                MyPlansAdapter.handleClick(view);
                return;
            case 8:
                OTListFragment.ignoreClick(view);
                return;
            case 9:
                PlaybackFooterFragment.handleClick(view);
                return;
            case 10:
                PrivacyPolicyFragment.handleClick(view);
                return;
            case 11:
                ReadingPlanCompleteDialog.handleClick(view);
                return;
            case 12:
                ReadingPlanInfoFragment.handleClick(view);
                return;
            case 13:
                ReadingPlanRemindersFragment.handleClick(view);
                return;
            case 14:
                ReadingPlanSearchFragment.handleClick(view);
                return;
            case 15:
                ReadingPlanSetGoalFragment.handleClick(view);
                return;
            case 16:
                ReadingPlansEnableFragment.handleClick(view);
                return;
            // Reached by every value 17 and above and by every negative value.
            default:
                WebTextEngineFragment.handleClick(view);
                return;
        }
    }
}
