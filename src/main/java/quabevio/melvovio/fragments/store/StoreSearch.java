package quabevio.melvovio.fragments.store;

import android.os.Bundle;

import quabevio.melvovio.shared.DeviceInfo;

/**
 * Store variant that shows a search box over the results list.
 */
public class StoreSearch extends StoreListFragment {


	@Override
	public void init() {
		linkExecuter.CreateCommandToGetSearchFeed();
		linkExecuter.ExecuteCommand(linkListener);	
		searchStarted = true;
	}
	
	/**
	 * Runs after super.onCreate, so the executer and listener exist before init() starts the
	 * search feed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceInfo.Instance().handleOrientationLock(getActivity());
	    currentFragment = this;
	    init();
	}
}
