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
import quabevio.melvovio.fragments.updatedfirstrun.events.FinishConsentEvent;
import quabevio.melvovio.fragments.updatedfirstrun.events.FirstRunEventBus;
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunConsentUtil;

import core.otFoundation.application.otTelemetry;

/**
 * Listener that captures only a case number. Each handler therefore receives nothing but the
 * clicked View.
 */
public final class ClickDispatcher2 implements View.OnClickListener {
    // Selects which click handler onClick() runs.
    public final int switching_field;

    /**
     * Values 0 to 16 each pick one handler. 17, and every other value, reaches
     * WebTextEngineFragment.
     */
    public ClickDispatcher2(int switchingField) {
        this.switching_field = switchingField;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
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
                // The screen's click lambda is empty: it only keeps the click from reaching views below.
                return;
            case 5:
                // The screen's click lambda is empty: it only keeps the click from reaching views below.
                return;
            // LoginFragment has two handlers, selected by 5 and 6. Changing one number must not
            // make them collide.
            case 6:
                // The screen's click lambda is empty: it only keeps the click from reaching views below.
                return;
            case 7:
                // The screen's click lambda is empty: it only keeps the click from reaching views below.
                return;
            case 8:
                OTListFragment.ignoreClick(view);
                return;
            case 9:
                PlaybackFooterFragment.handleClick(view);
                return;
            case 10:
                // The privacy screen's accept button: consent for every category is recorded
                // before FinishConsentEvent is posted.
                FirstRunConsentUtil.Companion.yesToAll();
                FirstRunConsentUtil.Companion.resetCounter();
                otTelemetry.Instance().SetSelectedAcceptAllConsent(true);
                FirstRunEventBus.getDefault().post(new FinishConsentEvent());
                return;
            case 11:
                ReadingPlanCompleteDialog.handleClick(view);
                return;
            case 12:
                // The screen's click lambda is empty: it only keeps the click from reaching views below.
                return;
            case 13:
                // The screen's click lambda is empty: it only keeps the click from reaching views below.
                return;
            case 14:
                ReadingPlanSearchFragment.handleClick(view);
                return;
            case 15:
                // The screen's click lambda is empty: it only keeps the click from reaching views below.
                return;
            case 16:
                // The screen's click lambda is empty: it only keeps the click from reaching views below.
                return;
            // Catches every value not listed above, including negatives, so an out-of-range number
            // quietly becomes a WebTextEngineFragment click.
            default:
                WebTextEngineFragment.handleClick(view);
                return;
        }
    }
}
