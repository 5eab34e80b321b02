/*
 * Builds a toolbar holding a back button, a title cut to 25 characters, and an optional download
 * button tinted from the theme. A back click is passed to the owning fragment's onBackPressed. A
 * download click asks for confirmation; on Yes, it starts a background download of a fixed product
 * list and pops every fragment in window 2. The context must be an Activity and the fragment must
 * implement OTFragmentInterface, or the constructor's casts throw ClassCastException.
 */
package quabevio.melvovio.relatedcontent.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.OTFragmentInterface;
import quabevio.melvovio.util.DownloadNotifier;
import quabevio.melvovio.util.FragmentStackManager;

import unnamed.DownloadManager2;
import unnamed.ObjectArray;

public class RCSettingsToolbar extends RelativeLayout implements View.OnClickListener{

	private RelativeLayout mToolBarView;
	private LinearLayout mBackButton;
	private LinearLayout mIconLayout;
	private TextView mFragmentTitle;
	private OTFragmentContainerInterface mContainer = null;
	private Fragment mFragment = null;
	private Activity myContext = null;
    ImageView downloadButton = null;
    private static boolean isDownLoading = false;

	public RCSettingsToolbar(Context context,
                             Fragment fragment, String titleString, boolean showDownload){
		super(context);
		// Kept as an Activity because the confirmation dialog is built on it.
		myContext = (Activity) context;


		mContainer = ((OTFragmentInterface)fragment).getContainer();
		mFragment = fragment;
		LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this view's layout parameters but not attached; addView below attaches it
		// once its children are configured.
		mToolBarView = (RelativeLayout) inflater.inflate(R.layout.rc_settings_toolbar, this, false);
		mBackButton = (LinearLayout) mToolBarView.findViewById(R.id.go_back_one);
        mIconLayout = (LinearLayout) mToolBarView.findViewById(R.id.iconLayout);
        mFragmentTitle = (TextView)mToolBarView.findViewById(R.id.fragmentTitle);
        downloadButton = (ImageView)mToolBarView.findViewById(R.id.rcDownload);

        // When the button is hidden with GONE, it also takes up no space in the layout.
        if(showDownload)
        {
            downloadButton.setOnClickListener(this);

            TypedValue otIconColorFilterValue = new TypedValue();
            // The resolved otIconColorFilter value is used directly as the button's tint color.
            getContext().getTheme().resolveAttribute(R.attr.otIconColorFilter, otIconColorFilterValue, true);
            downloadButton.setColorFilter(otIconColorFilterValue.data);

        }
        else {

            downloadButton.setVisibility(View.GONE);
        }

		mBackButton.setOnClickListener(this);

		setToolBarTitle(titleString);

		this.addView(mToolBarView);

		// The same theme background is applied to both this view and the inflated toolbar, so no
		// gap shows a different color.
		TypedValue otStyledBackgroundValue = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.otStyledBackground, otStyledBackgroundValue, true);
		this.setBackgroundColor(otStyledBackgroundValue.data);

		mToolBarView.setBackgroundColor(otStyledBackgroundValue.data);
	}

	//**********************************************************************************************

	@Override
	public void onClick(View v) {

		// Clicks are routed by comparing view identity with the stored button views.
		if(v == downloadButton)
        {
                AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                // A non-cancelable dialog cannot be dismissed with the back key, so the user has
                // to pick Yes or No.
                builder.setMessage(getContext().getString(R.string.download_updated_rg_question))
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                DownloadRunnable runnable = new DownloadRunnable();
                                Thread download = new Thread(runnable);
                                download.start();
                                // Window 2 is popped right after the thread starts, without
                                // waiting for the download to finish.
                                FragmentStackManager.Instance().popAllInWin2();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
		else if(v == mBackButton){

			((OTFragmentInterface) mFragment).onBackPressed();
		}
	}

	/**
	 * Titles longer than 25 characters keep their first 25 plus "...": a 30-character title
	 * becomes 28 characters, and 25 or fewer stay as they are. A null title throws on length().
	 */
	public void setToolBarTitle(String title){
		String newString;
		if(title.length() > 25){
			newString = title.substring(0, 25) + "...";
		} else {
			newString = title;
		}
		mFragmentTitle.setText(newString);
	}


//---------------------------------------------------------------------------------------------
	public class DownloadRunnable implements Runnable
	{
		@Override
		public void run()
		{
            // Here the notifier is obtained on the download thread itself.
            DownloadNotifier.Instance();
            ObjectArray resources = new ObjectArray(Long.class, new Long[]{Long.valueOf(17530L)}, 1, false);
            DownloadManager2.getInstance().downloadProducts(resources, false);
		}
	}


}
