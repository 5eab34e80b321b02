package core.otRelatedContent.results;

import core.otRelatedContent.items.IRCItem;

import unnamed.CancellationToken;
import unnamed.ItemList;
import unnamed.LocalizerHolder;
import unnamed.ObjectArray;
import unnamed.ObjectList;
import unnamed.OTBaseObject;
import unnamed.StringHelper;
import unnamed.WeakRefHolder;

/**
 * Placeholder "more" entry for a section. It either wraps items already loaded, or loads the
 * section's data and returns the entries from mLoadedCount on. The section is held weakly.
 */
public class RCMoreItem
extends OTBaseObject
implements IRCMoreItem {
	private WeakRefHolder mSection;
	private int mLoadedCount;
	private String mTitle;
	private int mMoreCount;

	private ObjectList mSectionItems;
	private Object mSectionItemsLock = new Object();
	private Object mLoadMoreLock = new Object();
	private ObjectList mItems;

	public ObjectList _getCachedSectionItems() {
		synchronized(this.mSectionItemsLock) {
			return mSectionItems;
		}
	}

	public void _setCachedSectionItems(ObjectList inValue) {
		synchronized(this.mSectionItemsLock) {
			this.mSectionItems = inValue;
			// The count follows the cached list, so caching null resets it to 0 and the title
			// falls back to plain "more".
			this.mMoreCount = ((inValue == null) ? 0 : inValue.Length());
		}
	}

	/**
	 * 	Call when your section's items list is invalidated so that
	 *	we don't present stale items.
	 */
	public void DropCachedItems() 
	{
		synchronized(this.mSectionItemsLock) {
			// mMoreCount is left as it was, so the title keeps showing the last known count.
			this.mSectionItems = null;
		}
	}

	/**
	 *	Return "RCMoreItem_" + section's title
	 */
	@Override
	public String GetItemIdentifier() {
		IRCSection r = this.mSection == null ?
			null : (IRCSection)(mSection.target.get());
		return StringHelper.concatStrings("RCMoreItem_", r == null ? "" : r.GetTitle());
	}

	public RCMoreItem() {
		;
	}

	public RCMoreItem(IRCSection section, int loadedCount)
	{
		this();
		this.mSection = new WeakRefHolder(section);
		this.mLoadedCount = loadedCount;
	}

	public RCMoreItem(IRCSection section, ObjectList items)
	{
		this();
		this.mSection = new WeakRefHolder(section);
		this.mItems = items;
		this.mMoreCount = items.Length();
	}

	@Override
	public String GetSubtitle() 
	{
		return null;
	}

	/**
	 *	@return	The set value if it exists, otherwise returns
	 *			the localized string "x more" (or "more" if the
	 *			count is not known)
	 */
	@Override
	public String GetTitle() 
	{
		int count = this.GetMoreCount();
		if (this.mTitle != null) {
			return this.mTitle;
		}

		if (count > 0) {
			String base = LocalizerHolder.localizer.getStringResource("search_show_XdX_more_results");
			return String.format(base, count);
		}

		return LocalizerHolder.localizer.getStringResource("rg_more");
	}

	/**
	 *	Returns the number of additional items known so far.
	 */
	public int GetMoreCount()
	{
		return this.mMoreCount;
	}

	/**
	 * @return true if we've called loadMore already
	 */
	public boolean HasLoadedMore()
	{
		boolean loaded = 
			_getCachedSectionItems() != null
		||	this.mItems != null
		;
		return loaded;
	}

	/**
	 * @return previously loaded results, if available,
	 * 		otherwise the newly loaded ones
	 */
	@Override
	public ObjectList LoadMore(CancellationToken token)
	{
		// if this is a wrapper around already loaded results,
		// just return those
		if (this.mItems != null) {
			return this.mItems;
		}

		ObjectList re;
		ObjectArray data;
		int idx;
		IRCItem item;

		// do nothing if we'll be here again due to another
		// call to load more
		synchronized(this.mLoadMoreLock) {
			re = this._getCachedSectionItems();
			if (re != null) {
				return re;
			}

			// reload the items
			IRCSection section = this.mSection == null ? 
				null : (IRCSection)this.mSection.target.get();
			if (section != null) {
				data = section.LoadData(token);

				// append to items and return this
				if (data != null) {
					ItemList list = new ItemList(IRCItem.class);
					re = list;
					// Skips the entries already shown. For example, a loadedCount of 10 with 25
					// data entries yields 15 items.
					idx = this.mLoadedCount;
					while (
						idx < data.length
					&&	!token.cancelRequested.get()
					) {
						item = (IRCItem)data.elements[idx];
						list.add(item);
						idx++;
					}
				}

				// A partial list from a cancelled load is returned but not cached, so the next
				// call loads again. If LoadData returned null, null is cached and returned, and
				// the count drops to 0.
				if (!token.cancelRequested.get()) {
					this._setCachedSectionItems(re);
				}

				return re;
			}
		}

		// empty
		return new ItemList(IRCItem.class);
	}

	public void SetTitle(String s)
	{
		this.mTitle = s;
	}
}
