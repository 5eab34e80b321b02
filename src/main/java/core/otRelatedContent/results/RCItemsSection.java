/*
 * a section whose items are held in memory rather than queried; LoadData returns all of them,
 * ignoring count and token, so it never adds a more item. Append adds to the end and Prepend to
 * the front.
 */
package core.otRelatedContent.results;

import core.otRelatedContent.items.IRCItem;

import unnamed.CancellationToken;
import unnamed.ItemList;
import unnamed.ObjectArray;

/**
 * a simple section implementation that initializes with a title and a preconfigured
 * list of items, items can be appended and prepended.
 */
public class RCItemsSection extends RCSection {
    private ItemList mItems;

    /**
     * the title constructor creates the empty list, then the items are added in the order given.
     */
    public RCItemsSection(String title, IRCItem... items) {
        this(title);
        IRCItem[] itemArray = items;
        int length = items.length;

        for (int index = 0; index < length; ++index) {
            IRCItem item = itemArray[index];
            this.mItems.add(item);
        }
    }

    public RCItemsSection(String title) {
        super(title, null);
        mItems = new ItemList(IRCItem.class);
    }

    /**
     * the given list is kept as the same object, so Append and Prepend change the caller's list
     * too.
     */
    public RCItemsSection(String title, ItemList items) {
        super(title, (ObjectArray) null);
        mItems = items;
    }

    public void Append(IRCItem item) {
        mItems.add(item);
    }

    public long GetCount() {
        return (long) mItems.items.size();
    }

    @Override
    public ObjectArray LoadData(int count, CancellationToken token) {
        return mItems.toTypedArray();
    }

    public void Prepend(IRCItem item) {
        mItems.insert(0L, item);
    }
}
