/*
 * A dialog that reads a "message_id" argument and loads the app's messages through
 * NotificationManager. It hands the first message whose key matches to otDetailMessageFragment and
 * then shows the header view on the UI thread. The instance is retained across configuration
 * changes and saves no state. show commits allowing state loss, so the dialog can be shown even
 * after the host has saved its state.
 */
package quabevio.melvovio.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import quabevio.melvovio.R;

import unnamed.tu;

public class MessagingDialogFragment extends DialogFragment implements Dismissable {

    //ID of message to show (if any)
    private String mMessageKey;

    private FrameLayout mSpinner;

    Bundle mBundle;

    public MessagingDialogFragment() {
    }

    public static MessagingDialogFragment newInstance(Bundle bundle) {
        MessagingDialogFragment fragment = new MessagingDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MessagingDialogFragment newInstance() {
        MessagingDialogFragment fragment = new MessagingDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the fields survive an activity rebuild.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.carnival_dialog_fragment, container, false);
        // The header_top view doubles as mSpinner; spinnerOn makes it visible once the message is
        // found.
        mSpinner = (FrameLayout) view.findViewById(R.id.header_top);
        mBundle = new Bundle();
        mBundle.putBoolean("isDialog", true);

        //read the ID of the message to show
        mMessageKey = getArguments().getString("message_id");
        // The title feature is requested here, before the dialog window receives its content,
        // because window features can only be requested before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getMessage(mMessageKey);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss allowed avoids the exception that a normal commit throws
        // after the host has saved its state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismissFragment() {
        this.dismiss();
    }

    private void spinnerOn() {
        mSpinner.setVisibility(View.VISIBLE);
    }

    private void spinnerOff() {
        mSpinner.setVisibility(View.GONE);
    }

    private void getMessage(String mMessageId) {
        getFirebaseMessage(mMessageId); // will check by messageID
    }

    private void getFirebaseMessage(String messageID) {
        // The search stops at the first message whose key matches. A null or unmatched id leaves
        // the header hidden and hands nothing to the detail fragment.
        NotificationManager.Companion_2.getMessages(getContext(), false, messages -> {
            if (messages != null) {
                for (tu message : messages) {
                    if (message != null) {
                        if (message.a().equals(messageID)) {

                            otDetailMessageFragment.setMessage(message);
                            Activity activity = getActivity();
                            if (activity != null) {
                                // The callback may run off the UI thread, so the visibility change
                                // is posted to it, and only while an activity is attached.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        spinnerOn();
                                    }
                                });
                            }
                            break;
                        }
                    }
                }
            }
        });
    }
}
