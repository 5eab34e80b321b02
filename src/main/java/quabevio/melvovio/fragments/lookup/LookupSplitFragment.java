/*
 * Provides a lookup panel with two ways onward, both started through OTFragmentActivity.launch
 * with a Bundle of arguments. The body button opens the resource guide page in WebsiteFragment.
 * The toolbar title opens RelatedContent for the topic held by LookupDataObject. A
 * ReadingModeEvent recolours the text and the button from attributes of the current theme.
 */
package quabevio.melvovio.fragments.lookup;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseButton;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.events.ReadingModeEvent;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.WebsiteFragment;
import quabevio.melvovio.fragments.split.util.LookupDataObject;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.relatedcontent.RelatedContent;
import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import unnamed.AppUrls;

public class LookupSplitFragment extends OTFragment {

    private TextView mTextView;
    private Button mButton;

    public LookupSplitFragment() {
    }

    /**
     * The Bundle becomes the fragment's arguments, so the framework keeps it when it recreates the
     * fragment.
     */
    public static LookupSplitFragment newInstance(Bundle args) {
        LookupSplitFragment frag = new LookupSplitFragment();
        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_lookup_split, container, false);
        mTextView = (TextView) mRootView.findViewById(R.id.text_view);

        mButton = (Button) mRootView.findViewById(R.id.button);
        mButton.setOnClickListener(v -> {

            // Opens the resource guide URL in WebsiteFragment, in the same target container as this
            // fragment.
            String url = AppUrls.getResourceGuideUrl().getText();
            Bundle bundle = new Bundle();
            // The url and title keys are what the launched WebsiteFragment receives along with the
            // target container.
            bundle.putString("url", url);
            bundle.putString("title", getString(R.string.store_about_resource_guide));
            bundle.putInt(FragmentTargetContainers.TargetKey, getTargetContainer());
            OTFragmentActivity.launch(getActivity(), WebsiteFragment.class, bundle);
        });

        //setup toolbar
        mToolbarID = mToolbarID != 0 ? mToolbarID : R.layout.nux_toolbar_related_content_lookup_split;
        // mToolbarID keeps a value set earlier and otherwise uses the lookup-split toolbar layout;
        // it is inflated without a parent.
        mToolbarView = inflater.inflate(mToolbarID, null);
        BaseButton titleButton = (BaseButton) mToolbarView.findViewById(R.id.title);
        titleButton.setText(R.string.lookup);
        titleButton.setOnClickListener(view -> {

            String topic = LookupDataObject.getInstance().getData();
            // A new UID is created on every tap, so each opening of related content gets its own
            // id.
            long uid = QuabeVioApplication.getInstance().createUID();

            //arguments used to create content fragment
            Bundle args = new Bundle();
            args.putLong("UID", uid);
            // WindowID, the activity_fragment_container target and the ToolbarID layout are fixed
            // values, and rc is set to true for RelatedContent.
            args.putInt("WindowID", 4);
            args.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
            args.putString("TOPIC", topic);
            args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_lookup_split);
            args.putBoolean("rc", true);
            // Unlike the web button, this launch targets the activity's fragment container rather
            // than this fragment's own target container.
            OTFragmentActivity.launch(this.getActivity(), RelatedContent.class, args);
        });

        otFragmentViewWrapper v = new otFragmentViewWrapper(this.getContext(), this);
        v.addView(mRootView);

        return v;
    }

    @Override
    public void onEvent(ReadingModeEvent event) {

        //Set foreground color based on the current reading mode
        TypedValue typedValue = new TypedValue();
        // One TypedValue is reused for all three lookups, so each colour is read from data right
        // after its resolveAttribute call, before the next call overwrites it; getActivity() must
        // be attached when the event arrives.
        getActivity().getTheme().resolveAttribute(R.attr.otDisplaySettingsForeground, typedValue, true);
        mTextView.setTextColor(typedValue.data);

        //Set button text color based on the current reading mode
        getActivity().getTheme().resolveAttribute(R.attr.otBlackOrWhiteBackground, typedValue, true);
        mButton.setTextColor(typedValue.data);

        //Set button background color based on the current reading mode
        getActivity().getTheme().resolveAttribute(R.attr.otNineLibraryStoreButton, typedValue, true);
        mButton.setBackgroundColor(typedValue.data);
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    @Override
    public void reset() {

    }

    /**
     * Back presses are ignored here; unlike the list fragment, this one does not pop itself.
     */
    @Override
    public void onBackPressed() {

    }

}
