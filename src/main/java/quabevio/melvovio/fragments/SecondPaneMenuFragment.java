/*
 * Shows a menu for window 2 with four list actions (search, ribbon toggle, display options,
 * link-windows toggle) and a go-to button that opens the verse chooser. The labels are built in
 * onCreateView from the application context saved in onAttach. The ribbon and link labels flip
 * according to an argument and a stored setting. Actions that open another screen set a flag
 * rather than closing the menu at once. onResume then calls the container's popAllInWin1 on the
 * next return. The ribbon and link toggles call popAllInWin1 immediately instead.
 */
package quabevio.melvovio.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.fragments.layout.FragmentPerferredLayout;
import quabevio.melvovio.fragments.layout.LayoutItem;
import quabevio.melvovio.fragments.search.SearchFragment;
import quabevio.melvovio.fragments.verseChooser.BaseVerseChooserFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;

import core.otBook.annotations.otAnnotationContextManager;
import unnamed.SettingsKeys;
import unnamed.SettingsManager;

public class SecondPaneMenuFragment extends OTFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * These are list positions and must match the order of the menuItems array built in
	 * onCreateView.
	 */
	private static final int SEARCH = 0;
	private static final int ADD_RIBBON = 1;
	private static final int DISPLAY_OPTIONS = 2;
	private static final int LINK_WINDOWS = 3;
	/**
	 * Set by actions that open another screen; onResume consumes it and clears it.
	 */
	private boolean shouldDismissOnResume = false;
	private ViewGroup mRootView;
	/**
	 * Saved in onAttach and read in onCreateView, which depends on that callback order.
	 */
	private Context mContext;
	
	/**
	 * Builds a new layout on each call: width 50% horizontal and 100% vertical, height 100%
	 * horizontal and 66% vertical.
	 */
	public static FragmentPerferredLayout getPerferredLayout()
	{
		FragmentPerferredLayout mPerferedLayout = new FragmentPerferredLayout();
		
		LayoutItem lit = new LayoutItem(FragmentPerferredLayout.Type.PERCENT, 50f);
		mPerferedLayout.setItem(FragmentPerferredLayout.Location.HORZ_WIDTH, lit);
		
		lit = new LayoutItem(FragmentPerferredLayout.Type.PERCENT, 100f);
		mPerferedLayout.setItem(FragmentPerferredLayout.Location.VERT_WIDTH, lit);
				
		lit = new LayoutItem(FragmentPerferredLayout.Type.PERCENT, 100f);
		mPerferedLayout.setItem(FragmentPerferredLayout.Location.HORZ_HEIGHT,lit );
	
		lit = new LayoutItem(FragmentPerferredLayout.Type.PERCENT, 66f);
		mPerferedLayout.setItem(FragmentPerferredLayout.Location.VERT_HEIGHT,lit );
		
		return mPerferedLayout;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
    	mRootView = (ViewGroup) inflater.inflate(
            R.layout.fragment_second_pane_menu, container, false);
    	
    	ListView menuListView = (ListView) mRootView.findViewById(R.id.menu_items);
    	// Label order follows SEARCH, ADD_RIBBON, DISPLAY_OPTIONS, LINK_WINDOWS, which is what
    	// lets onItemClick switch on the position.
    	String[] menuItems = {mContext.getString(R.string.search), mContext.getString(R.string.add_ribbon),
    			mContext.getString(R.string.display_options), mContext.getString(R.string.link_windows)};
    	// getArguments() must be non-null here. For example, with toggle_on true, index 1 reads
    	// "remove ribbon" while the click still goes to the ADD_RIBBON toggle.
    	if (getArguments().getBoolean("toggle_on", false))
    		menuItems[1] = mContext.getString(R.string.remove_ribbon);
    	// While the link setting is true, index 3 offers unlinking; clicking it inverts the same
    	// setting.
    	if (SettingsManager.getInstance().getBool(SettingsKeys.LINK_WINDOWS, false)) {
    		menuItems[3] = mContext.getString(R.string.un_link_windows);
    	}    		
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, 
    			R.layout.menu_item, menuItems);
    	menuListView.setAdapter(adapter);
    	menuListView.setOnItemClickListener(this);
    	
    	Button goToButton = (Button) mRootView.findViewById(R.id.go_to_button);
    	goToButton.setOnClickListener(this);
    	
        return mRootView;
    } 
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The application context outlives the activity, so the saved reference can stay in a
    	// field.
    	mContext = activity.getApplicationContext();
    }
    
    private void dismissOnResume() {
		shouldDismissOnResume  = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag makes the pop happen once per deferred action, not on every resume.
		if (shouldDismissOnResume) {
			getContainer().popAllInWin1();
			shouldDismissOnResume = false;
		}
	}
	
	@Override
	public void reset() {
		
	}

	@Override
	public RelativeLayout getOverrideToolBar() {
		return null;
	}

	@Override
	public PopupFragmentOverlay getPopupOverlay() {
		return null;
	}

	@Override
	public void onClick(View v)
	{
		// Opens the verse chooser for window 2 and defers closing this menu until the user comes
		// back.
		BaseVerseChooserFragment.StartVerseChooser(2, mRootView);
		dismissOnResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		switch (position)
		{
		case SEARCH:
			// This cast assumes the menu was inflated inside a QuabeVioActivity.
			QuabeVioMainActivity activity = (QuabeVioMainActivity) mRootView.getContext();
			// Search runs in its own activity with a fresh UID from the application, and both the
			// target and source window ids set to 2.
			long uid = ((QuabeVioApplication) activity.getApplication()).createUID();
            Bundle b = new Bundle();
    		b.putLong("UID", uid);
            b.putInt("WindowID", 2);
            b.putInt("SourceWindowID", 2);
            OTFragmentActivity.launch(activity, SearchFragment.class, b);
			dismissOnResume();
			break;
		case ADD_RIBBON:
			// Toggles the ribbon for text engine 2 and closes the menu right away, since no other
			// screen is opened.
			otAnnotationContextManager.Instance().ToggleRibbonForTextEngineWithId(2);
			getContainer().popAllInWin1();
			break;
		case DISPLAY_OPTIONS:
			Bundle bun = new Bundle();
			
			// Quick settings are pushed onto the main activity's popup overlay for window 2, with
			// this fragment passed along.
			bun.putInt("WindowID", 2);
			((QuabeVioMainActivity)mRootView.getContext()).getPopupWindowOverlay().push(QuickSettingsFragment.class, bun, this);
			dismissOnResume();
			break;
			
		case LINK_WINDOWS:
			// Toggle: invert the current value, commit it synchronously to shared preferences
			// under "check-" plus the key, then write it to the settings store.
			boolean logicalPressed = !SettingsManager.getInstance().getBool(SettingsKeys.LINK_WINDOWS, false);
			PreferenceManager.getDefaultSharedPreferences(
				ActivityManager.Instance().GetParent()).edit().putBoolean("check-" + SettingsKeys.LINK_WINDOWS, logicalPressed)
					.commit();
			SettingsManager.getInstance().setBoolean(SettingsKeys.LINK_WINDOWS, logicalPressed, true);
			// The menu closes immediately, so its label is rebuilt from the new value the next
			// time it is created.
			getContainer().popAllInWin1();
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Pops only this fragment, and does nothing if no container has been set.
		if(getContainer() != null)
			getContainer().pop(this);
	}

}
