/*
 * Feeds a sectioned list from a DictionaryListFragment: counts, titles and items pass straight
 * through to the fragment, and each row is a DictionaryDisplayableView. With a single view type,
 * any recycled view can be rebound to any row.
 */
package quabevio.melvovio.dictionary;

import android.view.View;
import android.view.ViewGroup;

import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.UIUtils;

public class DictionaryListAdapter implements SectionedListAdapter , View.OnClickListener
{
	private DictionaryListFragment content;
	boolean isTablet = false;
	
	public DictionaryListAdapter(DictionaryListFragment content) 
	{
		ActivityManager.Instance().GetAsQuabeVioMainActivity().getApplication();
		this.isTablet = UIUtils.isTablet();
		this.content = content;
	}

	public int getSectionCount() 
	{
		return this.content.getSectionCount();
	}

	/**
	 * Always 0, matching the count of 1 from getViewTypeCount.
	 */
	public int getItemViewType(int section, int position) 
	{
		return 0;
	}

	public String getSectionTitle(int index)
	{
		return this.content.getSectionTitle( index );
	}

	public int getRowCount(int section) 
	{
		return this.content.getRowCount( section );
	}

	public Object getItem(int section, int position) 
	{
		return this.content.getItem( section, position );
	}

	public void onClick(View v) 
	{
	}

	public View getView(int section, int relativePosition, View convertView, ViewGroup parent) 
	{
		// A new view is built only when none is recycled; the instanceof check below then rebinds
		// it to this section and position, so a freshly built view is configured twice.
		if (convertView==null)
		{
			convertView = new DictionaryDisplayableView(parent.getContext(), this.content, section, relativePosition, parent);
		}
		
		if( convertView instanceof DictionaryDisplayableView ) {
			((DictionaryDisplayableView)convertView).reConfigure(section, relativePosition);
		}
		
		// forceLayout marks the view so that it is measured again for its new text on the next
		// layout pass.
		convertView.forceLayout();
		
		return convertView;	
	}

	public int getViewTypeCount() 
	{
		return 1;
	}

	public void expand(int section) 
	{
	}
	
	@Override
	protected void finalize()
	{
	}
}
