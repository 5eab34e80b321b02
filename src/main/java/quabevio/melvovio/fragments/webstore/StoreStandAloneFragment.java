/*
 * Adds a toolbar to the web store fragment, with a store button, an optional back button and an
 * optional title. The layout is picked by where the fragment is hosted: popup and split views get
 * one default, and activity and burger-menu hosts get another. The store button needs a network
 * connection. When it has one, it may first empty the second window's fragment stack and then
 * opens StoreActivity. Back removes this fragment from its container.
 */
package quabevio.melvovio.fragments.webstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.FragmentStackManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import unnamed.kz;

/**
 * Shows the web store in a stand-alone fragment container.
 * 
 */
public class StoreStandAloneFragment extends StoreWebFragment
{
	// ==============================================================================================
	// Overrides
	// ==============================================================================================
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View view = super.onCreateView(inflater, container, savedInstanceState);

		// An mToolbarID of 0 means no layout was set, so a default is chosen; any nonzero layout
		// the caller set is kept as is.
		if (inPopup() || inSplit())
		{
			// use the default toolbar layout if none is set
			mToolbarID = (mToolbarID == 0)
				? R.layout.nux_toolbar_library_with_back
				: mToolbarID;
		}
		else if (inActivity() || inBurgerMenu())
		{
			// use the default activity toolbar layout if none is set
			mToolbarID = (mToolbarID == 0)
				? R.layout.nux_toolbar_library_activity_with_back
				: mToolbarID;
		}

		// The toolbar is inflated with no parent and kept in mToolbarView; every layout used here
		// must contain R.id.store_button, because that lookup is not null-checked.
		mToolbarView = inflater.inflate (mToolbarID, null);

		View btnStore = mToolbarView.findViewById (R.id.store_button);
		btnStore.setOnClickListener (new View.OnClickListener()
		{
			public void onClick (View v)
			{
				// When offline, an alert crouton is shown and nothing is launched.
				if (QuabeVioApplication.getInstance().networkConnected() == false)
				{					
					Crouton.makeText(getActivity(), R.string.network_access_is_unavailable, Style.ALERT).show();
					return;
				}
				
				
				Activity parent = ActivityManager.Instance().GetParent();
				
				long uid = ((QuabeVioApplication) parent.getApplication()).createUID();
				
				Bundle bundle2 = new Bundle();
				bundle2.putLong("UID", uid);
				bundle2.putInt("WindowID", mTextEngineId);

				// When kz.a().a(true) returns 0, the second window's fragment stack is emptied
				// before the store opens.
				if (kz.a().a(true) == 0)
				{
					FragmentStackManager.Instance().popAllInWin2();
				}
				
				Intent intent = new Intent(parent, StoreActivity.class);
				// StoreActivity gets the localized library label under this key.
				intent.putExtra("library-button-label", getString(R.string.library));
				StoreStandAloneFragment.this.startActivity (intent);			
				return;				
			}
		});

		View back = mToolbarView.findViewById (R.id.back);

		// Back and title are optional views, so a toolbar layout may leave them out.
		if (back != null)
		{
			back.setOnClickListener (new View.OnClickListener()
			{
				public void onClick (View v)
				{
					onBackPressed();
				}
			});
		}

		TextView titleTV = (TextView) mToolbarView.findViewById (R.id.title);

		if (titleTV != null)
		{
			titleTV.setText (mTitle);
		}

		mActivity = null;

		return view;
	}

	@Override
	public void onBackPressed()
	{
		// Back pops just this fragment from its hosting container.
		getContainer().pop(this);
	}

}
