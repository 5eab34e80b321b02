/*
 * A sectioned-list adapter for LookupFragment that forwards section and row queries to the
 * fragment. It builds a LookupView for each row, or re-targets a recycled one. All rows share one
 * view type. expand and onClick do nothing.
 */
package quabevio.melvovio.fragments.lookup;

import android.view.View;
import android.view.ViewGroup;

import quabevio.melvovio.sectionedLists.SectionedListAdapter;

public class LookupAdapter implements View.OnClickListener, SectionedListAdapter {

	private LookupFragment content;
	
	public LookupAdapter(LookupFragment content)
	{
		this.content =content;
	}
	
	public void expand(int section)
	{
	}
	@Override
	public int getSectionCount() {
		// The counts, titles and items all come straight from the fragment, so the adapter keeps
		// no data of its own.
		return content.getSectionCount();
	}

	@Override
	public String getSectionTitle(int section) {
		return content.getSectionTitle(section);
	}

	@Override
	public int getRowCount(int section) {
		return content.getRowCount(section);
	}

	@Override
	public Object getItem(int section, int row) {
		return content.getItem(section, row);
	}

	@Override
	public int getItemViewType(int section, int row) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent) {
		View v;
		if(convertView==null)
			v = new LookupView(parent.getContext(), content, section, row,parent);
		else
		{
			v = convertView;
		}
		// Recycled LookupViews are pointed at the new section and row, which also rewrites their
		// text.
		if(v instanceof LookupView)
			((LookupView) v).reConfigure(section,row);
		// Marks the view for a new layout pass, since its text may have changed length.
		v.forceLayout();
		return v;
	}

	@Override
	public void onClick(View v) {

	}

}
