/*
 * Routes Android view clicks to static handlers across the app through one listener class, so each
 * instance carries only an integer selector and two captured objects. A caller builds it with the
 * objects its handler needs and the id that picks that handler. onClick then casts both objects to
 * the types that branch expects and passes them on with the clicked view. Nothing checks at
 * construction that the id matches the types supplied.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.core.util.Pair;

import quabevio.melvovio.audio.adapters.BookmarksAndClipsAdapter;
import quabevio.melvovio.dialogs.DRMDialogFragment;
import quabevio.melvovio.fragments.LoginFragment;
import quabevio.melvovio.util.PasswordResetTask;
import quabevio.melvovio.fragments.audio.EbookPlaybackInfoFragment;
import quabevio.melvovio.fragments.audio.SleepTimerFragment;
import quabevio.melvovio.fragments.nrp.ContinueListeningDialog;
import quabevio.melvovio.fragments.nrp.ReadingPlanDetailsFragment;
import quabevio.melvovio.fragments.nrp.ReadingPlanInfoFragment;
import quabevio.melvovio.fragments.nrp.ReadingTemplatesCallback;
import quabevio.melvovio.fragments.nrp.ReadingTemplatesView;
import quabevio.melvovio.fragments.nrp.adapters.AssignmentsAdapter;
import quabevio.melvovio.fragments.nrp.adapters.MyPlansAdapter;
import quabevio.melvovio.fragments.nrp.adapters.MyTemplatesAdapter;
import quabevio.melvovio.fragments.nrp.adapters.PreferredChildAdapter;
import quabevio.melvovio.fragments.nrp.adapters.ReadingTemplatesAdapter;
import quabevio.melvovio.fragments.nrp.data.CurrentPlan;
import quabevio.melvovio.fragments.nrp.data.CurrentTemplate;
import quabevio.melvovio.fragments.nrp.data.Element;
import quabevio.melvovio.fragments.nrp.data.ElementRoot;
import quabevio.melvovio.fragments.nrp.data.PreferredBible;
import quabevio.melvovio.fragments.nrp.data.TemplateDetails;
import quabevio.melvovio.fragments.nrp.views.ReadingPlanDaySelector;

import com.google.android.material.snackbar.Snackbar;
import com.melvovio.bible.views.Toolbar;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the handler in onClick; 0 through 15 each have a branch, and every other value,
     * negative ones included, goes to the Toolbar handler.
     */
    public final int id;
    /**
     * First object handed to the handler; its required type depends on id, and the branches keep
     * no single order, for example id 3 expects the fragment here while id 4 expects a Context
     * here and the fragment in argument.
     */
    public final Object target;
    /**
     * Second object handed to the handler, cast by the branch for the current id; a value of the
     * wrong type fails with ClassCastException at click time, not at construction.
     */
    public final Object argument;

    /**
     * Argument order differs from field order: target first, argument second and the selector id
     * last.
     */
    public ClickDispatcher(Object obj, Object obj2, int i) {
        this.id = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        // Each branch returns right after its call, so exactly one handler runs per click.
        switch (this.id) {
            case 0:
                AssignmentsAdapter.onAssignmentClicked((AssignmentsAdapter) this.target, (DailyReadingAssignment) this.argument, view);
                return;
            case 1:
                BookmarksAndClipsAdapter.onBookmarkClicked((BookmarksAndClipsAdapter) this.target, (ObjectArray) this.argument, view);
                return;
            case 2:
                ContinueListeningDialog.Companion.handleDoneClick((ContinueListeningDialog.Callback) this.target, (AlertDialog) this.argument, view);
                return;
            case 3:
                DRMDialogFragment.onSubscriptionVolumeClicked((DRMDialogFragment) this.target, (Subscription2) this.argument, view);
                return;
            case 4:
                EbookPlaybackInfoFragment.onPlaybackInfoClicked((Context) this.target, (EbookPlaybackInfoFragment) this.argument, view);
                return;
            case 5:
                LoginFragment.onResetPasswordClicked((LoginFragment) this.target, (PasswordResetTask.PasswordResetListener) this.argument, view);
                return;
            case 6:
                MyPlansAdapter.dismissGoalPrompt((CurrentPlan) this.target, (MyPlansAdapter.PortraitViewHolder) this.argument, view);
                return;
            case 7:
                MyTemplatesAdapter.onTemplateClick((MyTemplatesAdapter) this.target, (CurrentTemplate) this.argument, view);
                return;
            case 8:
                PreferredChildAdapter.onBibleClick((PreferredChildAdapter) this.target, (PreferredBible) this.argument, view);
                return;
            case 9:
                ReadingPlanDaySelector.removeReminder((ReadingPlanDaySelector) this.target, (ReadingPlanReminder) this.argument, view);
                return;
            case 10:
                ReadingPlanDetailsFragment.onStartClick((TemplateDetails) this.target, (ReadingPlanDetailsFragment) this.argument, view);
                return;
            case 11:
                ReadingPlanInfoFragment.onRemovalConfirmClicked((androidx.appcompat.app.AlertDialog) this.target, (ReadingPlanInfoFragment) this.argument, view);
                return;
            case 12:
                ReadingTemplatesAdapter.onItemClick((Element) this.target, (ReadingTemplatesAdapter) this.argument, view);
                return;
            case 13:
                ReadingTemplatesView.onViewAllClick((ReadingTemplatesCallback) this.target, (ElementRoot) this.argument, view);
                return;
            case 14:
                SleepTimerFragment.onTimerOptionClicked((SleepTimerFragment) this.target, (Pair) this.argument, view);
                return;
            case 15:
                // Id 15 passes the snackbar, its class name and a member name as strings to
                // LibraryMemberCalls along with the wrapped click listener, instead of calling a
                // handler directly.
                LibraryMemberCalls.callLibraryMember((Snackbar) this.target, "com.google.android.material.snackbar.Snackbar", "lambda$setAction$0", (View.OnClickListener) this.argument, view);
                return;
            default:
                // Fallback for every id outside 0 to 15, so an unexpected id reaches this branch
                // and fails on the Toolbar cast unless target is a Toolbar.
                Toolbar.onActionItemClicked((Toolbar) this.target, (MenuItem) this.argument, view);
                return;
        }
    }
}
