package unnamed;

import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.results.RCMoreItem;
import core.otRelatedContent.results.RCSection;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A related content section that loads the items of a {@link SearchResult} page by page.
 * Unless a full load is requested, at least 100 items are loaded at a time. When more
 * items remain than the requested count, an {@link RCMoreItem} is placed at the end of
 * the page so the caller knows to request more.
 */
public final class PagedResultSection extends RCSection {

    public boolean fullLoad;

    public String title;

    public SearchResult source;

    public int offset;
    public int limit;

    /**
     * limit starts at getCount() - 1, so an empty result gives -1.
     */
    public PagedResultSection(SearchResult searchResult, String string) {
        super(null, null);
        title = string;
        source = searchResult;
        offset = 0;
        limit = searchResult.getCount() - 1;
    }

    @Override
    public final String GetTitle() {
        return title;
    }

    @Override
    public final ObjectArray LoadData(int idk, CancellationToken cancellationToken) {
        // With fullLoad set, the requested count is used as it is, even when below 100.
        if (!fullLoad && idk < 100) {
            idk = 100;
        }

        // Two items beyond the requested count are asked for, to tell whether more remain.
        ObjectArray loaded = source.loadRange(offset, limit, idk + 2, cancellationToken);
        if (cancellationToken.cancelRequested.get()) {
            return new ObjectArray(IRCItem.class, 0);
        }
        ItemList items = new ItemList(IRCItem.class);
        Iterator iterator = loaded.iterator();
        ArrayIterator itemIterator = (ArrayIterator) iterator;
        ArrayList list = items.items;
        while (itemIterator.hasNext()) {
            SearchResultItem item = (SearchResultItem) itemIterator.next();
            if (list.size() == idk + 2) {
                break;
            }
            items.add(item);
        }

        if (list.size() == idk + 2) {
            // A full read replaces item idk with the more marker and drops item idk + 1. For
            // example idk = 100 returns 100 items plus the marker.
            list.set(idk, new RCMoreItem(this, idk));
            idk++;
            items.removeAt(idk);
        }

        return items.toTypedArray();
    }

    public PagedResultSection(String s, ObjectArray items) {
        super(s, items);
    }
}
