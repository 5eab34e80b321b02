/*
 * collects the content items themselves from the section's books, not counts. Full-access books
 * add their items one by one, while books with expired access add a single expired item carrying
 * how many items they hold. Collection stops at count + 2 items, which are then folded into count
 * items plus a more item. An empty result gets either a promo item or a store item, and
 * cancellation gives an empty array.
 */
package core.otRelatedContent.results;

import core.otRelatedContent.config.RCUserQueryProvider;
import core.otRelatedContent.items.IRCContent;
import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.items.RCExpiredBook;
import core.otRelatedContent.items.RCStoreItem;
import core.otRelatedContent.query.IRCContentSource;
import core.otRelatedContent.query.IRCQueryBook;
import core.otRelatedContent.query.IRCQuerySection;

import java.util.Iterator;

import unnamed.CancellationToken;
import unnamed.ItemList;
import unnamed.ObjectArray;
import unnamed.ObjectList;
import unnamed.StringHelper;

/**
 * a section that displays the content items of the books in the section,
 * with a more item when there are more results than requested and an
 * expired book item for books with expired access.
 */
public class RCContentListSection extends RCSection {

    private IRCQuerySection mConfig;
    private ObjectArray mContentClasses;

    public RCContentListSection(IRCQuerySection config, ObjectArray ranges, ObjectArray classes)
    {
        super(config.GetTitle(), ranges);
        mConfig = config;
        mContentClasses = classes;
    }

    @Override
    public ObjectArray LoadData(int count, CancellationToken token) {
        ItemList ret = new ItemList(IRCItem.class);
        ObjectList books= mConfig.GetBooks();

        Iterator bookIterator = books.iterator();
        while (bookIterator.hasNext()) {
            IRCQueryBook book = (IRCQueryBook) bookIterator.next();
            // checked before each book; reaching count + 2 means enough is known to add a more
            // item.
            if (token.cancelRequested.get() || ret.items.size() == count + 2) {
                break;
            }
            if (!book.IsEnabled()) {
                continue;
            }

            IRCContentSource content = book.GetContentSource();
            if (content == null) {
                continue;
            }
            int access = book.AccessLevel();
            if (access == 0) {
                continue;
            }

            // content is fetched before the access branch, so the expired item can report its item
            // count.
            ObjectArray contentArray = content.GetContent(this.GetVerseRanges(), this.mContentClasses);
            if (access == 2) {
                Iterator itemIterator = contentArray.iterator();

                while (itemIterator.hasNext()) {
                    IRCContent item = (IRCContent) itemIterator.next();
                    // the cap is also checked per item, since one book can supply many items.
                    if (token.cancelRequested.get() || ret.items.size() == count + 2) {
                        break;
                    }

                    ret.add(item);
                }
                continue;
            }

            if (access == 1) {
                // the added item may bring the list to count + 2, which the next book's check then
                // catches.
                ret.add(new RCExpiredBook(StringHelper.concatStrings("contentlist_", this.mConfig.GetTitle()),
                        book.GetDocument(), contentArray.length));
            }
        }

        // cancellation at any point discards the collected items.
        if (token.cancelRequested.get()) {
            return new ObjectArray(IRCItem.class, 0);
        }

        // with count 3 and 5 items, index 3 becomes the more item and index 4 is removed, leaving
        // 3 items and the more item.
        if (ret.items.size() == count + 2) {
            ret.items.set(count, new RCMoreItem(this, count));
            ret.removeAt((long) (1 + count));
        }

        if (ret.items.size() == 0) {
            // the promo applies only when class 13 is requested and the provider still wants the
            // promo shown.
            if (this.mContentClasses != null
                    && this.mContentClasses.contains2(13)
                    && RCUserQueryProvider.Instance().ShouldShowBibleProjectPromoItem()) {
                // the promo is added only when the section has no books; with books but no
                // results, the provider is told to hide it and no item is added.
                if (books.Length() == 0) {
                    ret.add(new BibleProjectPromoItem());
                } else {
                    RCUserQueryProvider.Instance().HideBibleProjectPromoItem();
                }
            } else if (this.ShowStoreLinks()) {
                RCStoreItem storeItem = RCStoreItem.Make(this.GetTitle(), this.mContentClasses);
                ret.add(storeItem);
            }
        }

        return ret.toTypedArray();
    }
}
