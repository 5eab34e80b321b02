/*
 * Adapts a RelatedContent to SectionedListAdapter by forwarding section counts, titles, row counts
 * and items to it. It builds a single view type, which is reused for each position and set up
 * again there.
 */
package quabevio.melvovio.relatedcontent;

import android.view.View;
import android.view.ViewGroup;

import quabevio.melvovio.sectionedLists.SectionedListAdapter;

public class RelatedContentAdapter implements SectionedListAdapter
{
    private RelatedContent content;

    public RelatedContentAdapter(RelatedContent content)
    {
        this.content = content;
    }

    public int getSectionCount()
    {
        return content.getSectionCount();
    }

    public String getSectionTitle(int section)
    {
        return content.getSectionTitle(section);
    }

    public int getRowCount(int section)
    {
        return content.getRowCount(section);
    }

    public Object getItem(int section, int row)
    {
        return content.getItem(section, row);
    }
    
    @Override
    public View getView(int section, int row, View convertView, ViewGroup parent) {
		// A new view is built for its own section and row, and Configure is still applied to both
		// new and recycled views so that either shows the requested position. A convertView of
		// another class is returned without setting it up.
		View view = null;
		
		// Avoid inflating another instance
		if ( convertView == null ) {
            view = new RelatedContentDisplayableView( parent.getContext(), content, section, row, parent );
		} else {
			view = convertView;
		}
		
    	boolean bHandled = view instanceof RelatedContentDisplayableView;
		if ( bHandled ) {
            RelatedContentDisplayableView headerView = (RelatedContentDisplayableView) view;
            headerView.Configure(section, row);
		}
    	
		return view; 
    }
    
    @Override
    public int getItemViewType(int section, int row) {
    	// Every row is type 0, which matches the type count of 1 below, so any recycled view came
    	// from this adapter.
    	return 0;
    }
    
    @Override 
    public int getViewTypeCount() {
    	return 1; 
    }
}
