/*
 * Shows one Carnival message inside a dialog. onCreateView reads the message_id argument, builds
 * the bundle for the child view and asks CarnivalDelegate for the message. A successful fetch
 * parks the message on CarnivalDetailMessageFragment through a static setter, then places that
 * fragment in the dialog's frame. The child closes the dialog through the Dismissable callback,
 * and failed fetches are retried a bounded number of times.
 */
package quabevio.melvovio.carnival;

import analytics.CarnivalDelegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import quabevio.melvovio.R;

import com.belmenia.sdk.Carnival;
import com.belmenia.sdk.CarnivalImpressionType;
import com.belmenia.sdk.Message;

public class CarnivalDialogFragment extends DialogFragment implements Dismissable {
    private Bundle mBundle;
    private String mMessageKey;
    private FrameLayout mSpinner;

    /**
     * onCreateView reads "message_id" from the arguments, so this overload is the one that
     * supplies them.
     */
    public static CarnivalDialogFragment newInstance(Bundle args) {
        CarnivalDialogFragment carnivalMessageDetailDialogFragment = new CarnivalDialogFragment();
        carnivalMessageDetailDialogFragment.setArguments(args);
        return carnivalMessageDetailDialogFragment;
    }

    public static CarnivalDialogFragment newInstance() {
        return new CarnivalDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so mBundle and mMessageKey survive a
        // rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View parentView = inflater.inflate(R.layout.carnival_dialog_fragment, container, false);
        mSpinner = (FrameLayout) parentView.findViewById(R.id.progress_bar);

        //Bundle to be passed to composite fragments of dialog fragment
        mBundle = new Bundle();
        mBundle.putBoolean("isDialog", true);
        // The impression type travels as its enum ordinal, stored in the Bundle as an int.
        mBundle.putInt("CarnivalImpressionType", CarnivalImpressionType.IMPRESSION_TYPE_DETAIL_VIEW.ordinal());

        mMessageKey = getArguments().getString("message_id");
        // Must run before the dialog's window receives its content, which DialogFragment sets
        // after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getMessage(mMessageKey);
        return parentView;
    }

    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets the dialog be shown even after the host has saved its state,
        // where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    //Callback for composite fragments to dismiss dialog fragment
    @Override
    public void dismissFragment() {
        dismiss();
    }

    private void spinnerOn() {
        mSpinner.setVisibility(View.VISIBLE);

    }

    private void spinnerOff() {
        mSpinner.setVisibility(View.GONE);

    }

    private void addMessageFragment() {
        // This runs from the fetch callback, so the transaction is posted to the UI thread. A
        // dialog dismissed before the fetch ends has no activity, or is no longer added, and
        // adds nothing.
        final FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // The static setter hands this dialog to the child, so the child's close action
                // calls dismissFragment here.
                CarnivalDetailMessageFragment.setmDismissable(CarnivalDialogFragment.this);
                // Replace rather than add, so the frame holds a single detail fragment.
                ft.replace(R.id.carnival_detail_fragment_frame, CarnivalDetailMessageFragment.newInstance(mBundle));
                ft.commitAllowingStateLoss();
            }
        });
    }
    private void getMessage(String messageID) {
        getMessage(messageID, 0);
    }
    /**
     * count is the number of retries already made. A first call with 0 that keeps failing runs
     * again with 1, 2 and 3, and stops after the fourth failure with nothing shown.
     */
    private void getMessage(String MessageID, final int count) {
        CarnivalDelegate.Companion.getMessage(MessageID, new Carnival.CarnivalHandler<Message>() {
            @Override
            public void onSuccess(Message message) {
                // A null message ends the flow without showing anything and without a retry.
                if(message != null) {
                    // The message must be set before addMessageFragment creates the fragment that
                    // reads it.
                    CarnivalDetailMessageFragment.setMessage(message);
                    addMessageFragment();
                }
            }
            @Override
            public void onFailure(Error error) {
                if(count < 3) {
                    getMessage(MessageID, count + 1);
                }
            }
        });

    }
}
