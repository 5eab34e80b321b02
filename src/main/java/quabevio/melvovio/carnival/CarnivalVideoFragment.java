/*
 * Plays a video named in the hosting activity's intent extras, with a toolbar showing the title
 * and a close button. onCreate applies the reading-mode theme first. onCreateView then builds the
 * video view and toolbar and wraps the layout in an otFragmentViewWrapper. Both back and close pop
 * the fragment from its container.
 */
package quabevio.melvovio.carnival;

import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

public class CarnivalVideoFragment extends OTFragment {
    private ImageView mCloseButton;
    private VideoView mVideoView;

    @Override
    public void reset() {

    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Both the toolbar's close button and back go through here, so the fragment is removed
        // from its container either way.
        this.getContainer().pop(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.message_detail_video, container, false);
        mVideoView = (VideoView) view.findViewById(R.id.video_view);
        TypedValue outValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.otIconColorFilter, outValue, true);

        // The URL and title come from the activity's intent, not from fragment arguments.
        String videoURL = getActivity().getIntent().getExtras().getString("videoUrl");
        String title = getActivity().getIntent().getExtras().getString("title");

        // Without a URL the video view stays empty and nothing plays.
        if (videoURL != null) {
            initVideoView(videoURL);
        }

        // A zero toolbar ID means none was chosen, so the generic toolbar layout is used.
        mToolbarID = mToolbarID == 0 ? R.layout.nux_toolbar_generic_no_options : mToolbarID;
        mToolbarView = inflater.inflate(mToolbarID, null);
        ((ImageView) mToolbarView.findViewById(R.id.image)).setImageDrawable(this.getResources().getDrawable(R.drawable.ic_close_grey_24dp));
        mToolbarBack = mToolbarView.findViewById(R.id.back);
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        BaseTextView noteTitleTextView = (BaseTextView) mToolbarView.findViewById(R.id.note_title);
        if (title != null) {
            noteTitleTextView.setText(title);
        }
        // Only in this case is the title restyled to 16sp SourceSansPro regular.
        if (inActivity()) {
            noteTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            noteTitleTextView.setFamilyAndStyle("SourceSansPro", "regular");
        }
        // The wrapper becomes the fragment's root view and holds the inflated layout.
        wrapper = new otFragmentViewWrapper(getActivity(), this);

        wrapper.addView(view);
        return wrapper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set on the activity before super.onCreate so that views inflated afterwards
        // use the reading-mode theme.
        int theme = ReadingModeUtils.getInstance().getThemeResId(getActivity());
        getActivity().setTheme(theme);
        super.onCreate(savedInstanceState);
    }

    /**
     * Sizes the view to at least the display's pixel dimensions, attaches playback controls and
     * starts playback. Any exception is printed and swallowed, which leaves the view without
     * video.
     */
    public void initVideoView(String videoURL) {
        try {
            Uri uri = Uri.parse(videoURL);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            MediaController mc = new MediaController(getActivity());
            mVideoView.setMinimumWidth(width);
            mVideoView.setMinimumHeight(height);

            mVideoView.setMediaController(mc);
            mVideoView.setVideoURI(uri);
            mVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
