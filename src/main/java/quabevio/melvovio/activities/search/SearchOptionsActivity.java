/*
 * Shows two search modes as checkable rows and stores the one the user picks in the shared reader
 * search parameters. onResume registers the fragment as its own sectioned-list adapter. getView
 * checks the row whose index equals the stored database type. onListItemClick writes the clicked
 * row's index as the new type and redraws the rows so the check mark follows it. On tablets the
 * list is wrapped together with a toolbar and a localized title, and a back press pops the
 * fragment from its container.
 */
package quabevio.melvovio.activities.search;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.util.otSearchParam;
import core.otReader.readerSettings.otReaderSettings;

public class SearchOptionsActivity extends SectionedListFragment implements SectionedListAdapter{
	/**
	 * The row index doubles as the search database type: row 0 maps to type 0 and row 1 to type 1.
	 * These labels are shown as they stand, without passing through LocalizedString.
	 */
	private String[] optionsList = {"Search on Plain Text", "Search on Morphology"};
	

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DisplayMapping.Instance().handleOrientationLock(getActivity());
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		RelativeLayout rl = (RelativeLayout)inflater.inflate(R.layout.sectioned_list, null, false);

		QuabeVioApplication app = (QuabeVioApplication)getActivity().getApplication();
		
		// Tablets get a toolbar with a search home-button image and a title around the list;
		// phones wrap only the inflated list.
		if (app.isTablet()) {
			setHomeButtonImage(this.getResources().getDrawable(R.drawable.menu_search_button_states));
			LinearLayout my_view = AddToolbarToThisLauout(rl);
			setTitle(LocalizedString.Get("Search Options"));
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(my_view);
			return wrapper;
		}
		else {
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(rl);   
			return wrapper;
		}
	}
	
	public void onResume()
	{
		super.onResume();
		// Setting the adapter on every resume makes the list reread the current search type
		// whenever the fragment comes back to the front.
		setSectionedListAdapter(this);
		DisplayMapping.Instance().handleOrientationLock(getActivity());
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		// The shared settings object is changed in place. Positions other than 0 and 1 leave the
		// type as it was, and invalidateViews makes each visible row call getView again so the
		// check mark moves.
		otSearchParam search_param = otReaderSettings.Instance().GetSearchParameters();
		switch (position)
		{
		case 0:
			search_param.SetSearchDatabaseType(0);
			break;
		case 1:
			search_param.SetSearchDatabaseType(1);
			break;
		}
		listView.invalidateViews();
	}
	
	@Override
    public int getViewTypeCount(){
        return 1;
    }

	@Override
	public void styleWindowForActivity(Activity a)
	{
		// Window flags are touched only before Honeycomb. The fullscreen and force-not-fullscreen
		// flags are cleared and added as a pair so that only one of them is in effect.
		if (!DisplayMapping.Instance().isHoneycomb())
		{
			// Full screen
			boolean fullscreen = otReaderSettings.Instance().GetBoolForId(191);
			if(fullscreen)
			{
				a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	}

	@Override
	public Rect contentSizeForPopup() {
		return null;
	}

	@Override
	public void onBackPressed() {
		getContainer().pop(this);
	}

	@Override
	public int getSectionCount() {
		return 0;
	}

	@Override
	public int getRowCount(int section) {
		// The fixed count of 2 must match the length of optionsList, because getView indexes that
		// array by row.
		return 2;
	}

	@Override
	public String getSectionTitle(int section) {
		return null;
	}


	@Override
	public int getItemViewType(int section, int row) {
		return 0;
	}

	@Override
	public Object getItem(int section, int row) {
		return null;
	}


	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent)
	{	
		// Any recycled view has list_check, since getViewTypeCount reports a single view type.
		if(convertView == null)
		{
			RelativeLayout listItem;
			LayoutInflater inflater = getActivity().getLayoutInflater();
			listItem = (RelativeLayout) inflater.inflate(R.layout.search_options_activity,parent, false);
			convertView = listItem;
		}

		CheckedTextView list_check = (CheckedTextView) convertView.findViewById(R.id.list_check);
		
		list_check.setText(optionsList[row]);
		// The check is cleared first so a recycled row does not keep its old state. For example,
		// type 1 checks only the morphology row, and any type other than 0 or 1 leaves both rows
		// unchecked.
		list_check.setChecked(false);
		int database_type = otReaderSettings.Instance().GetSearchParameters().GetSearchDatabaseType();
		if(database_type == 1 && 
			row == 1)
			list_check.setChecked(true);
		else if(database_type == 0 &&
			row == 0)
			list_check.setChecked(true);
		
		
		return convertView;
	}

}
