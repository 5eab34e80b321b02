package core.otRelatedContent.results;

import core.otFoundation.exception.otArgumentNullException;
import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.items.RCStoreItem;
import core.otRelatedContent.query.IRCContentClassProvider;

import java.util.Iterator;

import unnamed.CancellationToken;
import unnamed.ItemList;
import unnamed.ObjectArray;

/**
 * this class takes a list of xref types and a IRCContentClassProvider to output
 * the content as it is, without any filter to the result, so the provider handles
 * all the logic outside of relatedcontent. the actual provider reference is passed
 * by the caller. when there are more results than requested, the extra items are
 * moved to a more item.
 */
public class RCContentClassSection extends RCSection
{
    private IRCContentClassProvider mProvider;
    private boolean mIncludeStoreItem;
    private ObjectArray mTypes;

    public RCContentClassSection(IRCContentClassProvider provider, String title, int... xrefTypes) {
        // This section has no ranges; the provider gets only the content types.
        super(title, null);
        if (provider == null) {
            throw new otArgumentNullException("provider");
        } else {
            mProvider = provider;
            mIncludeStoreItem = false;
            ItemList ret = new ItemList(Integer.class);
            int[] types = xrefTypes;
            int length = xrefTypes.length;

            for (int index = 0; index < length; ++index) {
                // The ints are boxed so the types can be held in a typed ObjectArray and handed to
                // the provider.
                Integer val = types[index];
                ret.add(val);
            }

            mTypes = ret.toTypedArray();
        }
    }

    public boolean HasContentClass(int contentClass) {
        Iterator typeIterator = mTypes.iterator();

        do {
            if (!typeIterator.hasNext()) {
                return false;
            }

            Integer val = (Integer)typeIterator.next();
            // Unboxes and compares by value, so any matching type returns true.
            if (val == contentClass) {
                return true;
            }
        } while(true);
    }

    public void IncludeStoreItem(boolean value) {
        mIncludeStoreItem = value;
    }

    @Override
    public ObjectArray LoadData(int count, CancellationToken token) {
        ObjectArray provided = mProvider.GetContent(mTypes);
        ItemList ret = new ItemList(provided.elementType, provided.elements, 0);
        // Overflow is handled only with at least two extra items. With count 3 and six items,
        // three stay and three go into the more item.
        if (ret.items.size() >= 2 + count) {
            ItemList extras = new ItemList(IRCItem.class);

            while(ret.items.size() > count) {
                IRCItem item = (IRCItem)ret.get((long)count);
                extras.add(item);
                // Removing at the same index moves the next item into place, so every item past
                // count is moved out in order.
                ret.removeAt((long)count);
            }

            ret.add(new RCMoreItem(this, extras));
        }

        // The store item needs both the opt-in flag and an empty result.
        if (mIncludeStoreItem && ret.items.size() == 0 && this.ShowStoreLinks()) {
            ret.add(RCStoreItem.Make(this.GetTitle(), this.mTypes));
        }

        return ret.toTypedArray();
    }
}
