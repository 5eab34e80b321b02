/*
 * Shows one Carnival message in detail: title, time, image, HTML body and, for video messages, a
 * play icon. The message and an optional Dismissable are handed in through static setters before
 * the view is built, while the arguments bundle supplies the dialog flag and impression type.
 * Building the view also records an impression, marks the message read and refreshes the
 * notifications badge; tapping the image opens the message's link or video according to its type.
 * onResume and onPause start and end a timed Flurry event around the visit.
 */
package quabevio.melvovio.carnival;

import analytics.CarnivalDelegate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.otWebViewFragment;
import quabevio.melvovio.util.NotificationsBadgeUtil;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.belmenia.sdk.Carnival;
import com.belmenia.sdk.CarnivalImpressionType;
import com.belmenia.sdk.Message;

import core.otFoundation.application.otTelemetry;
import core.otFoundation.logging.otSessionStatus;

import java.util.HashMap;
import java.util.Map;

//------------------------------------------------------------------
public class CarnivalDetailMessageFragment extends OTFragment implements ImageDownloader.ImageRequestListener
//------------------------------------------------------------------
{
    private CarnivalImpressionType mCarnivalImpressionType;
    private ImageView mImageView;
    private TextView mTitleView;
    private TextView mWackyTitleView;
    private RelativeLayout mTitleBar;
    /**
     * Static, so it is shared by every instance and must be set through setMessage before
     * onCreateView; when null, the view is built without title, time, image or body.
     */
    private static Message mMessage;
    private TextView mTimeTextView;
    private ImageView mTime;
    /**
     * Static as well; only used by the close button when the fragment is shown as a dialog.
     */
    private static Dismissable mDismissable;
    private FrameLayout mProgressBar;
    private boolean isDialog;

    //-----------------------------------------------------------------
    public static CarnivalDetailMessageFragment newInstance (Bundle b)
    //-----------------------------------------------------------------
    {
        // The bundle must carry the CarnivalImpressionType ordinal and may carry isDialog, both
        // read in onCreateView.
        CarnivalDetailMessageFragment fragment = new CarnivalDetailMessageFragment();
        fragment.setArguments(b);

        return fragment;
    }

    //-----------------------------------------------------------------
    public static CarnivalDetailMessageFragment newInstance ()
    //-----------------------------------------------------------------
    {
        // Leaves arguments unset; onCreateView reads getArguments(), so a bundle has to be
        // supplied with setArguments before the view is created.
        return new CarnivalDetailMessageFragment();
    }

    //-----------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    //-----------------------------------------------------------------
    {
        ReadingModeUtils.getInstance().getThemeResId( getActivity() );

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.message_detail, container, false);

        mImageView = (ImageView) view.findViewById(R.id.image_view);
        mProgressBar = (FrameLayout) view.findViewById(R.id.progress_bar);
        mTitleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
        mWackyTitleView = (TextView) view.findViewById(R.id.wackytitle_text_view);
        mTitleView = (TextView) view.findViewById(R.id.title_view);
        mTimeTextView = (TextView) view.findViewById(R.id.time_text_view);
        mTime = (ImageView) view.findViewById(R.id.time);
        TextView textView = (TextView) view.findViewById(R.id.text_view);
        ImageView playIcon =  (ImageView) view.findViewById(R.id.play_icon);

        Bundle b = getArguments();
        // isDialog defaults to false when the key is absent.
        isDialog = b.getBoolean("isDialog", false);
        // The impression type is stored as an enum ordinal; a missing key yields 0, the first
        // constant, and an out-of-range value throws ArrayIndexOutOfBoundsException.
        mCarnivalImpressionType = CarnivalImpressionType.values()[b.getInt("CarnivalImpressionType")];

        otTelemetry.Instance().LogCarnivalEvent( "Messages - View Message" );

        mImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps do nothing until a message is set; then the message type decides the
                // action.
                if (mMessage != null)
                {
                    String type = mMessage.getType();
                    String message_title = mMessage.getTitle();

                    Bundle b = new Bundle();

                    if (type.equals("text_message") || type.equals("image_message"))
                    {
                        // Text and image messages have no tap action
                    }
                    else if (type.equals("link_message"))
                    {
                        String contentURL = mMessage.getContentURL();

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("message_title", message_title);
                        map.put("source", "image_tap");
                        map.put("url", contentURL);

                        // The click is logged to both analytics services before the URL is
                        // checked, so a null URL is still counted.
                        FlurryDelegate.Companion.logEvent("Messages - URL Clicked", map);
                        CarnivalDelegate.Companion.logEvent("Messages - URL Clicked");

                        if (contentURL != null)
                        {
                            // Any URL containing an http or https scheme opens in the in-app web
                            // view fragment; everything else goes to a system ACTION_VIEW intent
                            // tagged with a store_button_source extra.
                            if (contentURL.contains("http://") || contentURL.contains("https://"))
                            {
                                b.putString(otWebViewFragment.key, contentURL);
                                OTFragmentActivity.launch(getActivity(), otWebViewFragment.class, b);
                            }
                            else
                            {
                                Intent appIntent = new Intent(Intent.ACTION_VIEW);
                                appIntent.setData(Uri.parse(contentURL));

                                Bundle bundle = new Bundle();
                                bundle.putString("store_button_source", "message");
                                appIntent.putExtras(bundle);

                                try
                                {
                                    startActivity(appIntent);
                                }
                                catch (ActivityNotFoundException e)
                                {
                                    // No installed app handles this URL
                                }

                                // Logged whether or not an activity was found for the intent.
                                otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", "message");
                            }
                        }
                    }
                    else if (type.equals("video_message"))
                    {
                        String mediaURL = mMessage.getMediaURL();

                        // The video fragment receives the media URL and the title under videoUrl
                        // and title.
                        b.putString("videoUrl", mediaURL);
                        b.putString("title", message_title);

                        OTFragmentActivity.launch(getActivity(), CarnivalVideoFragment.class, b);
                    }
                }
            }
        });

        // In a popup the title bar is hidden; otherwise a non-null title is also shown in the
        // wacky title view.
        if (inPopup())
            mTitleBar.setVisibility(View.GONE);
        else if (mMessage != null)
        {
            if (mMessage.getTitle() != null)
            {
                mWackyTitleView.setVisibility(View.VISIBLE);
                mWackyTitleView.setText(mMessage.getTitle());
            }
        }

        final ImageView close = (ImageView) view.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A dialog closes through the Dismissable; otherwise, or when no Dismissable was
                // set, the fragment pops itself from its container.
                if (isDialog && (mDismissable != null))
                    mDismissable.dismissFragment();
                else
                    getContainer().pop(CarnivalDetailMessageFragment.this);


            }
        });

        ImageView img = (ImageView) view.findViewById(R.id.time);
        // The time icon is tinted medium grey regardless of theme.
        img.setColorFilter(getResources().getColor(R.color.med_gray), PorterDuff.Mode.SRC_IN);

        if (mMessage != null)
        {
            String type = mMessage.getType();
            String title = mMessage.getTitle();

            // A null title becomes empty text for the title view.
            if (title == null) title = "";

            CarnivalUtil helper = CarnivalUtil.getInstance();
            CharSequence dateTimeString = helper.getTimeString( mMessage );

            mTimeTextView.setText( dateTimeString );

            // CarnivalUtil decides whether the date is shown; when hidden, both the time text and
            // the mTime icon are removed.
            if (helper.dateHidden( mMessage ))
            {
                mTimeTextView.setVisibility(View.GONE);
                mTime.setVisibility(View.GONE);
            }

            // On screens larger than 6 inches diagonally, outside dialog mode, the title bar is
            // hidden; for example a 7-inch tablet hides it while a 5.5-inch phone shows the title.
            if ( (UIUtils.getDiagInInches() > 6.0) && (isDialog == false) )
                mTitleBar.setVisibility(View.GONE);
            else
                mTitleView.setText(title);

            String imageURL = mMessage.getImageURL();

            if (imageURL != null)
            {
                // The spinner stays visible until the download calls back onComplete or onFailed.
                mProgressBar.setVisibility(View.VISIBLE);

                ImageDownloader downloader = new ImageDownloader(this);
                downloader.startDownload(imageURL);
            }

            String html = mMessage.getHtmlText();

            if (html != null)
            {
                textView.setText( Html.fromHtml(html) );
                // LinkMovementMethod makes links in the HTML body tappable.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Text messages have no play icon and no top margin above the body, and the title and
            // close button are tinted with the theme's foreground colour.
            if (type.equals("text_message"))
            {
                playIcon.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);

                TypedValue tv = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.otMainForeground, tv, true);
                mTitleView.setTextColor( tv.data );
                close.setColorFilter(tv.data, PorterDuff.Mode.SRC_IN);
            }
            else if (type.equals("video_message"))
            {
                playIcon.setVisibility(View.VISIBLE);
            }

            // A toolbar layout id of 0 means none was chosen, so the generic toolbar without
            // options is used.
            if (mToolbarID == 0)
                mToolbarID = R.layout.nux_toolbar_generic_no_options;

            mToolbarView = inflater.inflate(mToolbarID, null);
            mToolbarBack = mToolbarView.findViewById(R.id.back);
            mToolbarBack.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The toolbar back button calls onBackPressed, which pops this fragment from
                    // its container.
                    onBackPressed();
                }
            });

            BaseTextView bt = (BaseTextView) mToolbarView.findViewById(R.id.note_title);
            bt.setText(mMessage.getTitle());

            // Only inside an activity does the toolbar title get the 16sp regular font.
            if (inActivity())
            {
                bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                bt.setFamilyAndStyle("SourceSansPro", "regular");
            }

            // Each view creation with a message records an impression and marks the message read;
            // on success the badge count is refreshed, while a failure is ignored.
            CarnivalDelegate.Companion.registerMessageImpression( mCarnivalImpressionType, mMessage);

            CarnivalDelegate.Companion.setMessageRead( mMessage, new Carnival.MessagesReadHandler() {

                @Override
                public void onSuccess()
                {
                    NotificationsBadgeUtil.getInstance().updateBadge( getActivity() );
                }

                @Override
                public void onFailure(Error arg0)
                {
                }
            });

            // Records in the session that the message center was explored as far as the detail
            // view.
            otSessionStatus.Instance().LogStateForKeyAsString("session_deepest_message_center_view_opened", "detail");
        }

        // Both popup and non-popup paths wrap the layout in an otFragmentViewWrapper, stored in
        // wrapper, and return it.
        if (inPopup())
        {
            wrapper = new otFragmentViewWrapper(getActivity(), this);
            wrapper.addView(view);

            return wrapper;
        }

        wrapper = new otFragmentViewWrapper(getActivity(), this);
        wrapper.addView(view);

        return wrapper;
    }

    //-----------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    //-----------------------------------------------------------------
    {
        super.onCreate(savedInstanceState);


    }

    //--------------------------------------------------
    @Override
    public void onResume()
    //--------------------------------------------------
    {
        super.onResume();

        Map<String, String> eventParms = new HashMap<String, String>();
        // Badge state from the session is attached to the timed event.
        eventParms.put("session_main_badge_enabled", otSessionStatus.Instance().GetStateForKey("session_main_badge_enabled"));
        eventParms.put("session_main_badge_count", otSessionStatus.Instance().GetStateForKey("session_main_badge_count"));

        // The true flag starts a timed event, which onPause ends under the same name.
        FlurryDelegate.Companion.logEvent( "Messages - View Message", eventParms, true);
    }

    //--------------------------------------------------
    @Override
    public void onPause()
    //--------------------------------------------------
    {
        FlurryDelegate.Companion.endTimedEvent( "Messages - View Message");

        super.onPause();
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        // Returns null, supplying no override toolbar.
        return null;
    }

    @Override
    public void reset() {

    }

    //-----------------------------------------------------------------
    public static void setMessage(Message message)
    //-----------------------------------------------------------------
    {
        // Must be called before the fragment's view is created, since onCreateView reads this
        // field; it applies to every instance.
        mMessage = message;
    }

    //-----------------------------------------------------------------
    public static void setmDismissable(Dismissable mDismissable)
    //-----------------------------------------------------------------
    {
        // Only consulted by the close button when isDialog is true.
        CarnivalDetailMessageFragment.mDismissable = mDismissable;
    }

    //--------------------------------------------------
    @Override
    public void onComplete(Bitmap bitmap)
    //--------------------------------------------------
    {
        // Download success shows the bitmap and hides the spinner; onFailed only hides the
        // spinner, leaving the image empty.
        mImageView.setImageBitmap(bitmap);
        mProgressBar.setVisibility(View.GONE);
    }

    //--------------------------------------------------
    @Override
    public void onFailed()
    //--------------------------------------------------
    {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed()
    {
        // Back removes this fragment from its container.
        getContainer().pop(this);
    }
}
