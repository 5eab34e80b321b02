/*
 * A popup menu of navigation tools that closes when touched outside. Each visible row click calls
 * popToTool with its item code and then dismisses the popup. popToTool handles each code in one of
 * three ways. It can clear the current window's fragment stack and stop, as back does. It can
 * launch an activity, as store and settings do. Or it can clear the window picked by mWindowId and
 * push a fragment class with a bundle through FragmentStackManager. setWindowId supplies the
 * container; until it is called, mContainer is null and no stack is cleared.
 */
package quabevio.melvovio.views;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.annotations.MyStuffFragment;
import quabevio.melvovio.fragments.HistoryListFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.library.LibraryFragment;
import quabevio.melvovio.fragments.search.SearchFragment;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.fragments.webstore.StoreActivity;
import quabevio.melvovio.relatedcontent.RelatedContent;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.HoneycombCompat;
import quabevio.melvovio.util.UIUtils;

import quabevio.melvovio.activities.settings.SettingsActivity;

import unnamed.kz;

public class DropDownToolsMenu extends PopupWindow
{
	/**
	 * Item codes passed from the row listeners to popToTool; they are switch values only, not view
	 * ids.
	 */
	private static final int BACK = 0;
	private static final int LIBRARY = 1;
	private static final int MYSTUFF = 2;
	private static final int SEARCH = 3;
	private static final int STORE = 4;
	private static final int HISTORY = 5;
	private static final int SETTINGS = 6;
	private static final int RELATEDCONTENT = 7;

	/**
	 * A value of 1 selects window 1; any other value, including the default 0, is handled as
	 * window 2.
	 */
	private int mWindowId = 0;
	private OTFragmentContainerInterface mContainer = null;

	private Activity mContext;
	private ScrollView mLayout;
	private LinearLayout mDropdownList;

	private LinearLayout mBackSelection;
	private LinearLayout mLibrarySelection;
	private LinearLayout mMyStuffSelection;
	private LinearLayout mSearchSelection;
	private LinearLayout mStoreSelection;
	private LinearLayout mHistorySelection;
	private LinearLayout mSettingsSelection;
	private View mRelatedContent;

	// ==============================================================================================
	// Constructor
	// ==============================================================================================
	public DropDownToolsMenu (Activity context)
	{
		super (context);

		mContext = context;
		setTouchInterceptor (new View.OnTouchListener()
		{
			@Override
			public boolean onTouch (View v, MotionEvent event)
			{
				// ACTION_OUTSIDE arrives because the popup is outside-touchable; that event is
				// consumed and closes the menu, while other events return false and are handled
				// normally.
				int actionMask = event.getAction();

				switch (actionMask) 
				{
					case MotionEvent.ACTION_OUTSIDE:
						dismiss();
						return (true);

					default:
						break;
				}

				return (false);
			}
		});

		LayoutInflater inflator =
			(LayoutInflater) mContext.getSystemService (Activity.LAYOUT_INFLATER_SERVICE);
		mLayout = (ScrollView) inflator.inflate (R.layout.dropdown_tools, null);
		mDropdownList = (LinearLayout) mLayout.findViewById(R.id.dropdown_list);

		// On a Nook device the store row is relabelled with the my-account string, if that view is
		// a TextView.
		if (DisplayMapping.Instance().isNook())
		{
			View storeText= mDropdownList.findViewById(R.id.StoreText);
			if (storeText != null)
			{
				if ((storeText instanceof TextView))
				{
					((TextView)storeText).setText(mContext.getString(R.string.my_account));
				}
			}			
		}

		// Rows get a light gray divider, with a divider also drawn after the last row.
		HoneycombCompat.setDividerDrawable (mDropdownList,
											context.getResources().getDrawable (R.color.lightgray));
		HoneycombCompat.setShowDividers (mDropdownList,
										 LinearLayout.SHOW_DIVIDER_END);

		mBackSelection = (LinearLayout) mLayout.findViewById (R.id.BackToTextItem);
		mBackSelection.setOnClickListener (new View.OnClickListener()
		{
			public void onClick (View v)
			{
				popToTool (BACK);
				dismiss();
			}
		});

		mLibrarySelection = (LinearLayout) mLayout.findViewById (R.id.LibraryItem);
		mLibrarySelection.setOnClickListener (new View.OnClickListener()
		{
			public void onClick (View v)
			{
				popToTool (LIBRARY);
				dismiss();
			}
		});

		mMyStuffSelection = (LinearLayout) mLayout.findViewById (R.id.MyStuffItem);
		mMyStuffSelection.setOnClickListener (new View.OnClickListener()
		{
			public void onClick (View v)
			{
				popToTool (MYSTUFF);
				dismiss();
			}
		});

		mRelatedContent = mLayout.findViewById (R.id.ResourceGuide);
		mRelatedContent.setOnClickListener (new View.OnClickListener()
		{
			public void onClick (View v)
			{
				popToTool (RELATEDCONTENT);
				dismiss();
			}
		});

		mSearchSelection = (LinearLayout) mLayout.findViewById (R.id.SearchItem);
		mSearchSelection.setOnClickListener (new View.OnClickListener()
		{
			public void onClick (View v)
			{
				popToTool (SEARCH);
				dismiss();
			}
		});

		mStoreSelection = (LinearLayout) mLayout.findViewById (R.id.StoreItem);
		mStoreSelection.setOnClickListener (new View.OnClickListener()
		{
			public void onClick (View v)
			{
				popToTool (STORE);
				dismiss();
			}
		});

		mHistorySelection = (LinearLayout) mLayout.findViewById (R.id.HistoryItem);
		mHistorySelection.setOnClickListener (new View.OnClickListener()
		{
			public void onClick (View v)
			{
				popToTool (HISTORY);
				dismiss();
			}
		});

		// The history row is hidden, though its listener stays attached.
		mHistorySelection.setVisibility(View.GONE);

		mSettingsSelection = (LinearLayout) mLayout.findViewById (R.id.SettingsItem);

		// The settings row is hidden and gets no click listener.
		mSettingsSelection.setVisibility(View.GONE);

		setContentView (mLayout);
		setWidth (LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight (LinearLayout.LayoutParams.WRAP_CONTENT);
		setTouchable (true);
		// Focusable lets the popup take key input while it is open.
		setFocusable (true);
		setOutsideTouchable (true);
		setAnimationStyle (R.style.Animations_PopDownMenu_Center);
	}

	public void setWindowId (int windowId, OTFragmentContainerInterface fragmentContainer)
	{
		mWindowId = windowId;
		mContainer = fragmentContainer;
	}

	private void popToTool (int item)
	{
		Class<?> pushClass = null;
		Intent intent = null;
		// Every bundle starts with WindowID set to mWindowId; the related-content case overwrites
		// it with 2.
		Bundle bundle = new Bundle();
		bundle.putInt ("WindowID", mWindowId);

		switch (item)
		{
			case BACK:
			{
				// Back only clears the current window's stack and pushes nothing; with a null
				// container it does nothing.
				if (mWindowId == 1)
				{
					if (mContainer != null)
					{
						mContainer.popAllInWin1();
					}

					return;
				}

				if (mContainer != null)
				{
					mContainer.popAllInWin2();
				}

				return;
			}

			case HISTORY:
				pushClass = HistoryListFragment.class;
				break;

			case LIBRARY:
				pushClass = LibraryFragment.class;
				break;

			case MYSTUFF:
				pushClass = MyStuffFragment.class;
				break;

			case SEARCH:
				pushClass = SearchFragment.class;
				break;

			case STORE:
			{
				// This is the same check as the stand-alone store toolbar: a 0 result empties
				// window 2 before StoreActivity starts.
				if (kz.a().a(true) == 0)
				{
					FragmentStackManager.Instance().popAllInWin2();
				}

				intent = new Intent (mContext, StoreActivity.class);
				// Unlike the store fragment, this passes the literal label "Back".
				intent.putExtra ("library-button-label", "Back");
				mContext.startActivity (intent);
				return;
			}

			case SETTINGS:
			{
				// Settings always clears window 2, whatever mWindowId is.
				FragmentStackManager.Instance().popAllInWin2();
				intent = new Intent (mContext, SettingsActivity.class);
				mContext.startActivity (intent);
				return;
			}

			case RELATEDCONTENT:
			{
				pushClass = RelatedContent.class;
				QuabeVioApplication application = QuabeVioApplication.getInstance();
				SharedPreferences currentSetting = PreferenceManager.getDefaultSharedPreferences (application.getApplicationContext());
				long uid = application.createUID();

				// All three branches put a new UID, WindowID 2 and the split-window container as
				// target; only the phone case without the "force-split-rc" preference (default
				// false) adds SourceWindowID 2.
				if (UIUtils.isTablet())
				{
					bundle.putLong ("UID", uid);
					bundle.putInt ("WindowID", 2);
					bundle.putInt (FragmentTargetContainers.TargetKey,
								   R.id.split_window_fragment_container);
				}
				else
				{
					// Read the shared preference and get the forced split value
					boolean forceRC = currentSetting.getBoolean ("force-split-rc", false);

					if (forceRC)
					{
						bundle.putLong ("UID", uid);
						bundle.putInt ("WindowID", 2);
						bundle.putInt (FragmentTargetContainers.TargetKey,
									   R.id.split_window_fragment_container);
					}
					else
					{
						bundle.putLong ("UID", uid);
						bundle.putInt ("WindowID", 2);
						bundle.putInt ("SourceWindowID", 2);
						bundle.putInt (FragmentTargetContainers.TargetKey,
									   R.id.split_window_fragment_container);
					}
				}

				// The "rc" flag marks the push as related content.
				bundle.putBoolean ("rc", true);
				break;
			}
		}

		// The current window is cleared before the push. For example, with mWindowId 1 and
		// LIBRARY, popAllInWin1 runs and LibraryFragment is pushed with WindowID 1; with mWindowId
		// 0 the window 2 branch is taken.
		if (mWindowId == 1)
		{
			if (mContainer != null)
			{
				mContainer.popAllInWin1();
			}
		}
		else
		{
			if (mContainer != null)
			{
				mContainer.popAllInWin2();
			}
		}

		// The push goes through the shared FragmentStackManager, not through mContainer.
		FragmentStackManager.Instance().push (pushClass, bundle, null);
	}
}
