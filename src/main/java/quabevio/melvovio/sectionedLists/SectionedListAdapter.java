package quabevio.melvovio.sectionedLists;

import android.view.View;
import android.view.ViewGroup;

/**
 * The data of a list made of sections: each section has an optional title row and its own rows.
 * SectionedListToListAdapter lays it out as one flat list.
 */
@Deprecated
public interface SectionedListAdapter {

	int getSectionCount();

	int getRowCount(int section);

	/** The title shown above the section's rows, or null for a section without a title row. */
	String getSectionTitle(int section);

	/** The number of row view types; the title rows get one more type of their own. */
	int getViewTypeCount();

	int getItemViewType(int section, int row);

	Object getItem(int section, int row);

	View getView(int section, int row, View convertView, ViewGroup parent);
}
