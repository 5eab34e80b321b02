package quabevio.melvovio.sectionedLists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows a SectionedListAdapter in a ListView: each section's title (when it has one) takes a row of
 * its own before the section's rows. As in SectionedListFragment.onListItemClick, a source with no
 * sections is read as one section.
 */
@Deprecated
public class SectionedListToListAdapter extends BaseAdapter {

	private final Context mContext;
	private final SectionedListAdapter mSource;

	public SectionedListToListAdapter(Context context, SectionedListAdapter source) {
		mContext = context;
		mSource = source;
	}

	private int sectionCount() {
		int count = mSource.getSectionCount();
		return count == 0 ? 1 : count;
	}

	private int headerRows(int section) {
		return mSource.getSectionTitle(section) != null ? 1 : 0;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < sectionCount(); section++) {
			count += headerRows(section) + mSource.getRowCount(section);
		}
		return count;
	}

	/** The section the flat position falls in, or -1 past the end. */
	public int getSectionForPosition(int position) {
		for (int section = 0; section < sectionCount(); section++) {
			int rows = headerRows(section) + mSource.getRowCount(section);
			if (position < rows) {
				return section;
			}
			position -= rows;
		}
		return -1;
	}

	/** The row inside its section of the flat position, or -1 for a title row or past the end. */
	public int getRowInSectionForPosition(int position) {
		for (int section = 0; section < sectionCount(); section++) {
			int header = headerRows(section);
			int rows = header + mSource.getRowCount(section);
			if (position < rows) {
				return position - header;
			}
			position -= rows;
		}
		return -1;
	}

	/** The flat position of a row of a section. */
	public int getPositionFromSectionAndRow(int section, int row) {
		int position = 0;
		for (int i = 0; i < section; i++) {
			position += headerRows(i) + mSource.getRowCount(i);
		}
		return position + headerRows(section) + row;
	}

	@Override
	public Object getItem(int position) {
		int section = getSectionForPosition(position);
		if (section < 0) {
			return null;
		}
		int row = getRowInSectionForPosition(position);
		return row < 0 ? mSource.getSectionTitle(section) : mSource.getItem(section, row);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return mSource.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int section = getSectionForPosition(position);
		int row = getRowInSectionForPosition(position);
		if (section < 0 || row < 0) {
			return mSource.getViewTypeCount();
		}
		return mSource.getItemViewType(section, row);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getRowInSectionForPosition(position) >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int row = getRowInSectionForPosition(position);
		if (row >= 0) {
			return mSource.getView(section, row, convertView, parent);
		}
		TextView title = (TextView) convertView;
		if (title == null) {
			title = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.preference_category, parent, false);
		}
		title.setText(mSource.getSectionTitle(section));
		return title;
	}
}
