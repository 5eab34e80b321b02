/*
 * Flattens a sectioned adapter into one list and maps a flat click position back to a section and
 * a row. Each section takes its rows plus one header position when its title is non-null.
 */
package quabevio.melvovio.sectionedLists;

import android.app.ListActivity;
import android.view.View;
import android.widget.ListView;

public class SectionedListActivity extends ListActivity 
{
	SectionedListAdapter mSectionedData;
	protected SectionedListToListAdapter mListAdapter;

	public void setSectionedListAdapter(SectionedListAdapter adapter) 
	{
		mSectionedData = adapter;
		
		if(mSectionedData != null)
			this.mListAdapter = new SectionedListToListAdapter(this, adapter);
		else
			mListAdapter = null;
		
		super.setListAdapter(mListAdapter);
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Example: section 0 has a title and 3 rows (4 positions), so position 5 becomes 1 in
		// section 1; if section 1 has a title, that is row 0. Header clicks call nothing, and a
		// null adapter is not allowed here.
		for (int i = 0; i < mSectionedData.getSectionCount(); ++i) {
			final int rowCount = mSectionedData.getRowCount(i);
			final int sectionHeaderCount = (mSectionedData.getSectionTitle(i) != null) ? 1 : 0;
			final int extendedRowCount = rowCount + sectionHeaderCount;
			if ((position == 0) && (mSectionedData.getSectionTitle(i) != null)) {
				// section header case
				break;
			} else if (position < extendedRowCount) {
				// row case
				onListItemClick(l, v, i, position - sectionHeaderCount, id);
				break;
			} else {
				// advance to next section
				position -= extendedRowCount;
			}
		}
	}
	/**
	 * Subclasses override this to receive the section and row.
	 */
	protected void onListItemClick(ListView l, View v, int section, int row, long id) {}
}
