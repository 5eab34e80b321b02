/*
 * Builds the About screen in code as a centred vertical column holding the app name, the build's
 * version name and a Close button. Close goes through onBackPressed, so the button and the back
 * key end the screen the same way. If a listener is set, it is told; otherwise the fragment pops
 * itself from its container.
 */
package quabevio.melvovio.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import quabevio.melvovio.BuildConfig;
import quabevio.melvovio.R;

/**
 * The About screen: the app's name and version with a Close button. Its host (AboutActivity) listens for the close;
 * pushed into a container, it pops itself instead.
 */
public class AboutFragment extends OTFragment {

    public interface Listener {
        void onClose();
    }

    private Listener mListener = null;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels; at density 2.0 the padding is 32 px, and the int cast
        // truncates any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView name = new TextView(getActivity());
        name.setText(R.string.app_name);
        name.setTextSize(22);
        name.setGravity(Gravity.CENTER);
        root.addView(name);

        TextView version = new TextView(getActivity());
        version.setText(BuildConfig.VERSION_NAME);
        version.setGravity(Gravity.CENTER);
        root.addView(version);

        Button close = new Button(getActivity());
        close.setText(R.string.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(close);

        // Kept in the OTFragment field as well as returned.
        mRootView = root;
        return root;
    }

    @Override
    public void onBackPressed() {
        // A set listener takes priority over the container; with neither, the press does nothing.
        if (mListener != null) {
            mListener.onClose();
        } else if (getContainer() != null) {
            getContainer().pop(this);
        }
    }
}
