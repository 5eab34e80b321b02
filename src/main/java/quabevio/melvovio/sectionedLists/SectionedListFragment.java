/*
 * Shows a SectionedListAdapter as a flat list through SectionedListToListAdapter. Flat click
 * positions are mapped back to a section and row, and the section-aware onListItemClick is called
 * for subclasses to override.
 */
package quabevio.melvovio.sectionedLists;

import android.view.View;
import android.widget.ListView;

import quabevio.melvovio.fragments.OTListFragment;

@Deprecated
public abstract class SectionedListFragment extends OTListFragment {
	public SectionedListToListAdapter mAdapter = null;
	protected SectionedListAdapter mSectionedData;
	
	@Deprecated
	public void setSectionedListAdapter(SectionedListAdapter adapter) {
		mSectionedData = adapter;
		// With a null adapter, mAdapter is cleared as well, so the list is emptied.
		if(adapter != null)
			mAdapter = new SectionedListToListAdapter(this.getActivity(), adapter);
		else
			mAdapter = null;
	    super.setListAdapter(mAdapter);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		int section;

		// Expects setSectionedListAdapter to have been called with a non-null adapter before any
		// click arrives.
		int sectionCount = mSectionedData.getSectionCount();

		// With zero sections, section 0 is still visited once.
		if(sectionCount == 0)
			sectionCount++;
		
		int p = position;
		// Each pass subtracts a section's rows plus its heading. For example, if section 0 is
		// titled with 3 rows, position 5 is not below 4, so p becomes 1, which then lands on row 0
		// of a titled section 1.
		for(section = 0; section < sectionCount; section++) {
			int rowCount = mSectionedData.getRowCount(section);
			String sectionTitle = mSectionedData.getSectionTitle(section);
			
			int headingItems = 0;
			if(sectionTitle != null)
				headingItems = 1;
			// Make sure this isn't a heading 
			if(p == 0 && sectionTitle != null) {
				// A click on a section heading stops here without any callback.
				break;
			}
			if(p < rowCount + headingItems) {
				this.onListItemClick(l,  v, section, p - headingItems, id);
				return;
			}
			else {
				p -= rowCount + headingItems;
			}
		}			
	}
	
    @Deprecated
	protected void onListItemClick(ListView l, View v, int section, int position, long id) {
		// The default ignores clicks; subclasses override it to handle rows.
		return;
	}

}
