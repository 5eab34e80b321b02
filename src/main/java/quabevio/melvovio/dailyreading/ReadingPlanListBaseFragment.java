/*
 * Shared base for the daily-reading list fragments. It builds the list view inside an
 * otFragmentViewWrapper, keeps the window ids from its arguments, and holds the plan and template
 * ids that subclasses fill in. onCreateView inflates the list layout. On tablets the layout
 * returned by AddToolbarToThisLauout goes into the wrapper, and on phones the list layout itself
 * does. Back presses pop this fragment off its container, and styleWindowForActivity chooses
 * fullscreen flags or a theme by platform level.
 */
package quabevio.melvovio.dailyreading;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.Localizer;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;
import core.otReader.readerSettings.otReaderSettings;

public class ReadingPlanListBaseFragment extends SectionedListFragment {
	/**
	 * Read from the WindowID and SourceWindowID arguments; both stay 0 when there are no
	 * arguments.
	 */
	protected int windowId, sourceWindowId;
	protected ListView readingList;
	
	/**
	 * Not set here; subclasses fill these from their own arguments.
	 */
	protected long 					planId;
	protected long 					templateId;

	@Override
	public RelativeLayout getOverrideToolBar() {
		return null;
	}

	@Override
	public PopupFragmentOverlay getPopupOverlay() {
		return null;
	}

	@Override
	public void onBackPressed() {
		getContainer().pop(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		
		if(getArguments() != null) {
			windowId = b.getInt("WindowID");
			sourceWindowId = b.getInt("SourceWindowID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.reading_plan_list, null, false);
		
		QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication();
		readingList = (ListView) view.findViewById(R.id.reading_list);
		// After this the ListView can no longer be found by R.id.reading_list, only by the
		// platform list id.
		readingList.setId(android.R.id.list);
		
		
		// Zero turns off the solid-colour scrolling cache hint, so row backgrounds show while the
		// list scrolls.
		readingList.setCacheColorHint(0);

		// config read item
		readingList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		readingList.setClickable(true);
		readingList.setFastScrollEnabled(true);
		
		if(app.isTablet()){
			FragmentToolBar toolbar = AddToolbarToThisLauout(view, this);
			setHomeButtonImage(getResources().getDrawable(R.drawable.reading_plans_list_icon_small));
			setTitle(Localizer.Get("Daily Reading"));
			wrapper=new otFragmentViewWrapper(getActivity(),this);
			
			wrapper.addView(toolbar);
		
			RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	    
			wrapper.setLayoutParams(params);
			return wrapper;
		} else{
			wrapper=new otFragmentViewWrapper(getActivity(),this);
			
			wrapper.addView(view);
			return wrapper;
		}
	}

	@Override
	public void onHide() {
		super.onHide();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Applied on every resume: a one-pixel black divider, then invalidateViews so rows already
		// on screen redraw with it.
		getListView().setDivider(getResources().getDrawable(R.color.black));
		getListView().setDividerHeight(1);
		getListView().invalidateViews();
	}
	
	@Override
	public void onShow() {
		super.onShow();
	
	}
	
	@Override
	public void reset() {
	}
	@Override
	public void styleWindowForActivity(Activity activity) {
		// Before Honeycomb a boolean reader setting picks fullscreen or not, and each branch
		// clears the opposing flag so only one is set. From Honeycomb on, only the Holo Light
		// theme is applied.
		if(!QuabeVioApplication.isHoneycomb()){
		if(otReaderSettings.Instance().GetBoolForId(191)){
  			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
  			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  		}else{
  			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
  		}
  		} else {
			activity.setTheme(android.R.style.Theme_Holo_Light);
  		}
	
	}
	
	
}
