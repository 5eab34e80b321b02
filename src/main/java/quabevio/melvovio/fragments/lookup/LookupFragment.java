/*
 * Lists the strings passed in the "StringValues" argument and opens RelatedContent for the one the
 * user taps. LookupAdapter reads counts and items from the public getters here, and LookupView
 * renders each row. onCreateView inflates the list plus a toolbar whose back button pops this
 * fragment. Options and context menus are emptied, and onShow refreshes the list whenever the
 * fragment is shown again.
 */
package quabevio.melvovio.fragments.lookup;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.relatedcontent.RelatedContent;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import java.util.ArrayList;

public class LookupFragment extends SectionedListFragment {

	private LookupAdapter mLookupAdapter;
	private ArrayList<String> list = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		// The arguments must exist and hold this list; the getters below read it directly.
		list = b.getStringArrayList("StringValues");
		mLookupAdapter = new LookupAdapter(this);
		setSectionedListAdapter(mLookupAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every options item is reported as handled without any action.
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The options menu is emptied each time it is prepared.
		menu.clear();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onStart() {

		super.onStart();
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();
	}
	@Override
	public void onResume() {

		super.onResume();

	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mRootView, mToolbarID, mToolbarView and wrapper are inherited fields that this method
		// fills.
		mRootView = inflater.inflate(R.layout.lookup, container, false);
		
		// Falls back to the generic toolbar only when no toolbar layout was chosen.
		mToolbarID = mToolbarID != 0 ? mToolbarID : R.layout.nux_toolbar_generic_no_options;
		mToolbarView = inflater.inflate(mToolbarID, null);
		View back = mToolbarView.findViewById(R.id.back);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		BaseTextView title = (BaseTextView) mToolbarView.findViewById(R.id.note_title);
		title.setText(R.string.lookup);
		// Font size and family are overridden only when inActivity() is true.
		if (inActivity()) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			title.setFamilyAndStyle("SourceSansPro", "regular");
		}

		wrapper = new otFragmentViewWrapper(getActivity(), this);
		wrapper.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		wrapper.addView(mRootView);

		return wrapper;
	}

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
		menu.clear();
	}

	@Override
	public void onListItemClick(ListView l, View v, int section, int row, long id) {

		Bundle bundle = new Bundle();
		// TargetKey is written twice. The second put replaces the first, so the bundle ends up
		// holding R.id.fragment_container.
		bundle.putInt(FragmentTargetContainers.TargetKey,
				getTargetContainer());
		bundle.putInt("WindowID", 11);
		bundle.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
		// The row index is used directly as an index into the list.
		bundle.putString("TOPIC", list.get(row));
		bundle.putBoolean("rc", true);
		FragmentStackManager.Instance().push(RelatedContent.class, bundle, null);
	}

	public int getSectionCount() {
		// These four getters are what LookupAdapter forwards to.
		return 0;
	}

	public String getSectionTitle(int section) {
		return "";	
	}

	public int getRowCount(int section) {
		return list.size()+1;
	}

	public String getItem(int section, int row) {
		return list.get(row);
	}

	@Override
	public void reset() {

	}

	@Override
	public void onBackPressed() {
		getContainer().pop(this);
	}
	
	@Override
	public void onShow() {
		super.onShow();
		// Notifies the adapter, invalidates the data set and redraws visible rows so the list
		// reflects any change made while hidden.
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetInvalidated();
			getListView().invalidateViews();
		}
	}

	@Override
	public RelativeLayout getOverrideToolBar() {
		return null;
	}

}
