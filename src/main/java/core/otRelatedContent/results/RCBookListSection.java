/*
 * turns each enabled, accessible book of a section config into one item carrying its hit count for
 * the section's ranges and classes. Access level 1 gives an expired-book item and level 2 a result
 * item, with an xrefs variant when the only class is 10. Collection stops at count + 2 items,
 * which are then folded into count items plus a more item. An empty list may get a store item, and
 * cancellation yields an empty array.
 */
package core.otRelatedContent.results;

import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.items.RCBookResult;
import core.otRelatedContent.items.RCBookXrefsResult;
import core.otRelatedContent.items.RCExpiredBook;
import core.otRelatedContent.items.RCStoreItem;
import core.otRelatedContent.query.IRCContentSource;
import core.otRelatedContent.query.IRCQueryBook;
import core.otRelatedContent.query.IRCQuerySection;

import java.util.Iterator;

import unnamed.CancellationToken;
import unnamed.ItemList;
import unnamed.ObjectArray;
import unnamed.OTBaseObject;
import unnamed.StringHelper;

/**
 * a section that displays a list of book results, counting the content of each
 * book in the section to display an item.
 */
public class RCBookListSection extends RCSection {

    private IRCQuerySection mConfig;
    private ObjectArray mContentClasses;

    public RCBookListSection(IRCQuerySection config, ObjectArray ranges, ObjectArray classes)
    {
        super(config.GetTitle(), ranges);
        mConfig = config;
        mContentClasses = classes;
    }

    @Override
    public ObjectArray LoadData(int count, CancellationToken token)
    {
        ItemList ret = new ItemList(IRCItem.class);
        // lets books with zero hits still appear.
        boolean ShowEmptyHits = mConfig.IsShowEmptyHits();

        Iterator bookIterator = mConfig.GetBooks().iterator();
        while(true) {
            if (bookIterator.hasNext()) {
                IRCQueryBook book = (IRCQueryBook)bookIterator.next();

                // count + 2 is the cap: with count 5, finding 6 books shows all 6, while a 7th
                // proves there are more and triggers the fold below.
                if (!token.cancelRequested.get() && ret.items.size() != count + 2) {
                    int access;
                    IRCContentSource contentSource;
                    // books that are disabled, lack a content source or have access level 0 are
                    // skipped.
                    if (book.IsEnabled() && (contentSource = book.GetContentSource()) != null && (access = book.AccessLevel()) != 0) {
                        long hits = contentSource.CountContent(this.GetVerseRanges(), this.mContentClasses);
                        // negative counts are never shown; zero counts only when ShowEmptyHits is
                        // set.
                        if (hits >= 0L && (hits != 0L || ShowEmptyHits)) {
                            OTBaseObject item = null;

                            // cancellation during counting discards everything collected so far.
                            if (token.cancelRequested.get()) {
                                return new ObjectArray(IRCItem.class, 0);
                            }

                            if (access == 1) {
                                item = new RCExpiredBook(StringHelper.concatStrings("booklist_", this.mConfig.GetTitle()), book.GetDocument(), hits);
                            } else if (access == 2) {
                                // the xrefs result is used only when exactly one class is set and
                                // it is 10.
                                if (this.mContentClasses != null && this.mContentClasses.length == 1 && ((Integer)this.mContentClasses.elements[0]).intValue() == 10) {
                                    item = new RCBookXrefsResult(book, this.GetVerseRanges(), hits);
                                } else {
                                    item = new RCBookResult(book, this.GetVerseRanges(), this.mContentClasses, hits);
                                }
                            }

                            ret.add(item);
                            continue;
                        }
                    }

                    continue;
                }
            }

            // reached when the books run out or the cap or cancellation stopped the loop.
            if (!token.cancelRequested.get()) {
                if (ret.items.size() == count + 2) {
                    // with count 5 and 7 items, index 5 becomes the more item and index 6 is
                    // removed, leaving 5 books and the more item.
                    ret.items.set(count, new RCMoreItem(this, count));
                    ret.removeAt((long)(1 + count));
                }

                // the store item only appears when no book produced an item.
                if (ret.items.size() == 0 && this.ShowStoreLinks()) {
                    RCStoreItem storeItem = RCStoreItem.Make(this.GetTitle(), this.mContentClasses);
                    ret.add(storeItem);
                }

                return ret.toTypedArray();
            }

            return new ObjectArray(IRCItem.class, 0);
        }
    }
}
