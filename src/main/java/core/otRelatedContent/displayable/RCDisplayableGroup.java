/*
 * Holds an ordered, titled list of RCDisplayable items for one section, plus an optional "more"
 * link used to cap how many items are shown. Items added or prepended get this group set as their
 * parent. The cap is set by SetMaxNumberOfItemsToShowBeforeShowingMore and enabled by
 * SetShowMoreIfApplicable. While it is in effect, the visible count and GetItemAtIndex put the
 * more link in place of the items past the cap, and GetNumberInGroup still reports the full list.
 */
package core.otRelatedContent.displayable;

import unnamed.OTBaseObject;
import unnamed.MutableOTString;
import unnamed.TextString;
import unnamed.QueryResult2;
import unnamed.JsonArray;

public class RCDisplayableGroup extends OTBaseObject
{
    protected MutableOTString mTitle;
    protected JsonArray mItems;
    protected RCMoreLink mMoreLink;

    protected TextString mShortTitle;
    protected int mSectionCount; // -1 is "none"
    protected int mMaxItemsToShowBeforeShowingMore;
    protected boolean mShowMoreIfApplicable;

    public RCDisplayableGroup(String title)
    {
        super();

        mTitle = new MutableOTString();
        mItems = new JsonArray();
        mMoreLink = null;

        mShortTitle = null;
        mSectionCount = -1;
        mMaxItemsToShowBeforeShowingMore = -1; // -1 = no limit. 
        mShowMoreIfApplicable = false;

        SetTitle(title);

    }

    public MutableOTString GetTitle() {return mTitle;}
    /**
     * A null title leaves the title empty rather than null.
     */
    public void SetTitle(String title)
	{
    	mTitle.Clear();
    	if(title != null) mTitle.setText(title);
	}

    public TextString GetShortTitle() {return mShortTitle;}
    public void SetShortTitle(String title)
    {
        mShortTitle = null;
        mShortTitle = TextString.fromString(title);
    }



    public int GetVisibleNumberInGroup()
    {
        // The cap applies only when the list holds more than max+1 items. With max 5, seven items
        // show 6 rows: five items plus the more link. Six items all show, since a more link would
        // only replace one item.
        if ((mShowMoreIfApplicable) && (mMaxItemsToShowBeforeShowingMore>=0) && (mItems.items.size()>mMaxItemsToShowBeforeShowingMore+1))
            return mMaxItemsToShowBeforeShowingMore+1;  // Show maxitems + 1:  the 'more...' link.
        else 
            return mItems.items.size();
    }
    public int GetNumberInGroup() {return mItems.items.size();}

    public RCDisplayable GetItemAtIndex(long index)
    {
        // With max 5 and seven items, indexes 0 to 4 return items and index 5 returns the more
        // link. Unlike the visible count, this needs a non-null more link before it substitutes.
        if ( (mMoreLink != null) && (mShowMoreIfApplicable) && (mMaxItemsToShowBeforeShowingMore>=0) && (mItems.items.size()>mMaxItemsToShowBeforeShowingMore+1) && (index>=mMaxItemsToShowBeforeShowingMore)) 
            return mMoreLink;
        return ((RCDisplayable) mItems.get(index));
    }
    public void AddItem(RCDisplayable item)
    {
        // Null items are ignored, so no parent is set and the list does not grow.
        if(item == null) return;

        item.SetParentGroup(this);
        mItems.addItem(item);
    }
    // remove an item at a specific index
    public void RemoveItemAtIndex(int remove_index)
    {
    	if (this.mItems == null) return;
    	if ((remove_index < 0) || (remove_index >= mItems.items.size())) return;
    	mItems.removeAt(remove_index);
    }
    public void AddItems(QueryResult2 items)
    {
        if(items == null) return;

        // Each element goes through AddItem, so null elements are skipped and every added item
        // gets this group as parent.
        int mnr = items.items.size();
        for(int i = 0; i < mnr; i++)
        {
            RCDisplayable relContent = ((RCDisplayable) items.get(i));
            this.AddItem(relContent);
        }
    }
    public void PrependItem(RCDisplayable item)
    {
        if(item == null) return;

        item.SetParentGroup(this);
        // Inserting at position 0 shifts the index of every existing item up by one.
        mItems.insertAt(item, 0);
    }
    
    public int GetIndexOfItem(RCDisplayable item)
    {
    	return mItems.items.indexOf(item);    	
    }

    public int GetSectionCount() {return mSectionCount;}
    public void SetSectionCount(int sectionCount) {mSectionCount = sectionCount;}

    public void SetMaxNumberOfItemsToShowBeforeShowingMore(int maxItemsToShowBeforeShowingMore, RCMoreLink theRCMoreLink)
    {
        mMaxItemsToShowBeforeShowingMore = maxItemsToShowBeforeShowingMore;
        // A different link gets this group as its parent, and passing the same link again leaves
        // it untouched. The max value is updated in either case.
        if (mMoreLink != theRCMoreLink)
        {
            mMoreLink = null;
            mMoreLink = theRCMoreLink;
            if (mMoreLink != null) 
                mMoreLink.SetParentGroup(this);
        }
    }
    public RCMoreLink GetMoreLink() { return mMoreLink; }

    public void SetShowMoreIfApplicable(boolean isApplicable) { mShowMoreIfApplicable = isApplicable; }
    public boolean ShowMoreIfApplicable() { return mShowMoreIfApplicable; }
    public boolean QueryRequiredToShowMore()
    { 
        // True when there is no cap or fewer items are held than the cap. With max 5, three items
        // give true and five or more give false.
        return ((mMaxItemsToShowBeforeShowingMore<0) || (mItems.items.size()<mMaxItemsToShowBeforeShowingMore));
    }

    public int MaxItemsBeforeMoreLink() { return mMaxItemsToShowBeforeShowingMore;}

}
