package quabevio.melvovio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import quabevio.melvovio.R;

/**
 * Asks the user to run a sync by hand: Cancel or Sync, each reported to the listener.
 */
public class ManualSyncFragment extends Fragment {

    /** Told which of the two buttons the user pressed. */
    public interface Listener {
        void onCancelSync();

        void onConfirmSync();
    }

    private Listener mListener;

    public static ManualSyncFragment newInstance() {
        return new ManualSyncFragment();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** A fragment the host re-creates has no listener set; the host activity listens then. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mListener == null && context instanceof Listener) {
            mListener = (Listener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_sync, container, false);
        view.findViewById(R.id.manual_sync_cancel).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancelSync();
            }
        });
        view.findViewById(R.id.manual_sync_confirm).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onConfirmSync();
            }
        });
        return view;
    }
}
