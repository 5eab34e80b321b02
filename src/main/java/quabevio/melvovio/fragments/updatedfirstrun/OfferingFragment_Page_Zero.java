/*
 * Intro page of the first run. Its single button posts a ContinueButtonPressedEvent on
 * FirstRunEventBus, carrying this fragment, null for both product arrays and false. Each time the
 * view is created, it starts the library initialization task.
 */
package quabevio.melvovio.fragments.updatedfirstrun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.updatedfirstrun.events.ContinueButtonPressedEvent;
import quabevio.melvovio.fragments.updatedfirstrun.events.FirstRunEventBus;
import quabevio.melvovio.util.InitializeLibraryUtil;

import java.lang.ref.WeakReference;

public class OfferingFragment_Page_Zero extends Fragment {

    /**
     * Static, so it is shared by every instance; it is set each time newInstance runs.
     */
    private static WeakReference<FragmentActivity> activity;
    private View mRoot;
    private Button mContinue;

    /**
     * Android fragments need a public no-argument constructor so the framework can recreate them.
     */
    public OfferingFragment_Page_Zero() {}

    public static OfferingFragment_Page_Zero newInstance(FirstRunActivity firstRunActivity, Bundle data) {
        activity = new WeakReference<FragmentActivity>(firstRunActivity);
        OfferingFragment_Page_Zero fragment = new OfferingFragment_Page_Zero();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_offerings_page_zero, container, false);
        mContinue = (Button) mRoot.findViewById(R.id.select_translations);
        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstRunEventBus.getDefault().post(new ContinueButtonPressedEvent(OfferingFragment_Page_Zero.this, null, null, false));
            }
        });
        // Called on every onCreateView, so recreating the view starts the task again.
        InitializeLibraryUtil.getInstance().startTask();
        return mRoot;
    }


}
