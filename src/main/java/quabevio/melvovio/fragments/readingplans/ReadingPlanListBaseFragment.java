/*
 * Base list screen for reading plans. It inflates the reading_plan_list layout, keeps its ListView
 * and returns it inside an otFragmentViewWrapper, adding a toolbar with the daily reading title on
 * tablets. newInstance stores the source window id both as the WindowID argument and directly in
 * mSourceWindowID, and onCreate reads the arguments back into the fields.
 */
package quabevio.melvovio.fragments.readingplans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

public class ReadingPlanListBaseFragment extends SectionedListFragment {

	/**
	 * The arguments carry only WindowID, so after onCreate both mWindowId and mSourceWindowID hold
	 * sourceWindowID, the second through the fallback to the field set here.
	 */
	public static ReadingPlanListBaseFragment newInstance(int sourceWindowID) {
		ReadingPlanListBaseFragment fragment = new ReadingPlanListBaseFragment();

		// Supply the source window as an argument.
		Bundle args = new Bundle();

		args.putInt("WindowID", sourceWindowID);

		fragment.setSourceWindowID(sourceWindowID);
		fragment.setArguments(args);

		return fragment;
	}

	protected ListView		mListView;
	protected int 			mWindowId;
	protected int			mSourceWindowID;
	protected RelativeLayout mMainLayout;
	protected LinearLayout mButtonBar;
	protected long mPlanID;
	protected long mTemplateID;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mMainLayout = (RelativeLayout) inflater.inflate(R.layout.reading_plan_list, container, false);
		mListView = (ListView)mMainLayout.findViewById(android.R.id.list);

		// On tablets, the toolbar built around the layout is what the wrapper holds; on phones,
		// the layout is added directly.
		if (QuabeVioApplication.isTablet()) {
			FragmentToolBar ftb = AddToolbarToThisLauout((ViewGroup) mMainLayout,
					this);
			setHomeButtonImage(getResources().getDrawable(
					R.drawable.reading_plans_list_icon_small));
			setTitle(getString(R.string.daily_reading));
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(ftb);
			wrapper.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			return wrapper;
		} else {
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(mMainLayout);
			return wrapper;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		final Bundle thisIntent = this.getArguments();
		// If arguments are present, both ids are read from them; a missing source window id keeps
		// the value set in newInstance. Without arguments the fields keep their current values.
		if (getArguments() != null) {
			mWindowId = thisIntent.getInt("WindowID");
			mSourceWindowID = thisIntent.getInt("SourceWindowID", mSourceWindowID);
		}
	}

	@Override
	public void onShow() {
		super.onShow();
	}
	
	@Override
	public void onHide() { 
		super.onHide();
	}
	
	private void setSourceWindowID(int sourceWindowID) {
		
		this.mSourceWindowID = sourceWindowID;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// Forces every visible row to redraw, so rows show data that changed while the screen was
		// paused.
		getListView().invalidateViews();
	}
	
	@Override
	public void onBackPressed() {
		// Back removes this fragment from its container, with no listener to notify.
		getContainer().pop(this);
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

}
