/*
 * Resolves one row of assignment_locations into a book location. Book, chapter, verse and product
 * id are each read from the database on first use and cached in fields, where -1 means not yet
 * read. A complete verse reference is used directly. Otherwise the stored anchor text is loaded
 * and split at '#'. The part after it is then looked up in the purchased product's anchor index to
 * get a word location.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otVerseLocation;

public final class AssignmentLocationResolver extends OTBaseObject {
    public final long rowId;
    public final TemplateDatabase database;
    /**
     * Each cached column is re-read while its value is negative, so a stored negative value is
     * queried again on every call.
     */
    public long productId = -1L;
    public long book = -1L;
    public long chapter = -1L;
    public long verse = -1L;
    /**
     * The anchor is loaded only while this is null, so an anchor that loads as null is tried again
     * on the next call.
     */
    public TextString anchor = null;

    public AssignmentLocationResolver(long rowId, TemplateDatabase database) {
        this.database = database;
        this.rowId = rowId;
    }

    public final long getBookNumber() {
        if (this.book < 0L) {
            this.book = this.database.context.GetInt64ForColumn(this.rowId, "assignment_locations", "book");
        }
        return this.book;
    }

    public final long getChapterNumber() {
        if (this.chapter < 0L) {
            this.chapter = this.database.context.GetInt64ForColumn(this.rowId, "assignment_locations", "chapter");
        }
        return this.chapter;
    }

    public final long getVerseNumber() {
        if (this.verse < 0L) {
            this.verse = this.database.context.GetInt64ForColumn(this.rowId, "assignment_locations", "verse");
        }
        return this.verse;
    }

    public final BookLocation GetLocation() {
        int bookNumber = (int)this.getBookNumber();
        int chapterNumber = (int)this.getChapterNumber();
        int verseNumber = (int)this.getVerseNumber();
        // All three parts must be positive. Book 43, chapter 3, verse 16 gives otVerseLocation(43,
        // 3, 16). A zero or negative part falls through to the anchor path.
        if (bookNumber > 0 && chapterNumber > 0 && verseNumber > 0) {
            return new otVerseLocation(bookNumber, chapterNumber, verseNumber);
        }
        // Without a full verse reference, resolve the location through the stored anchor
        if (this.anchor == null && this.database.anchorsEnabled) {
            this.anchor = this.database.loadAnchor(this.rowId, "anchor", "assignment_locations");
        }
        TextString anchorText = this.anchor;
        BookLocation location = null;
        if (anchorText != null) {
            String anchorValue = anchorText.value;
            if (anchorValue.length() > 0) {
                otLibrary otlibrary = otLibrary.getInstance();
                long fragmentIndex = 0L;
                if (this.productId < 0L) {
                    this.productId = this.database.context.GetInt64ForColumn(this.rowId, "assignment_locations", "product_id");
                }
                // When there is no purchase info for this product id, the method returns null.
                ProductContext productContext = otlibrary.getPurchaseInfo(this.productId);
                if (productContext != null) {
                    int hashIndex = anchorText.indexOfAny(0, "#");
                    // Only when text comes before the '#' is it resolved as an href to an item.
                    // That item's timestamp plus one becomes fragmentIndex. With '#' at position 0
                    // or absent, fragmentIndex stays 0.
                    if (hashIndex > 0) {
                        PublicationContainer publicationContainer = productContext.getBook();
                        String href = publicationContainer == null ? null : publicationContainer.resolveHref(anchorValue);
                        VersionedItem item;
                        if (publicationContainer == null) {
                            item = null;
                        } else {
                            item = publicationContainer.getOrLoadItem(href);
                        }
                        if (item != null) {
                            fragmentIndex = item.getTimestamp() + 1L;
                        }
                    }
                    if (hashIndex >= 0) {
                        // Keeps the text from the '#' onward, so "a.html#p5" becomes "#p5". The
                        // lookup below drops the first character, giving "p5". With no '#', the
                        // lookup still drops the first character of the whole anchor.
                        anchorText = anchorText.substringOf(hashIndex, anchorValue.length());
                    }
                    AnchorIndex index = productContext.getIndex();
                    AnchorRecord anchorRecord;
                    if (index == null) {
                        anchorRecord = null;
                    } else {
                        anchorRecord = index.findAnchor(fragmentIndex, anchorText.substringOf(1, anchorText.value.length()).value);
                    }
                    BookLocation found;
                    if (anchorRecord == null) {
                        found = null;
                    } else {
                        found = anchorRecord.GetLocation();
                    }
                    if (found != null) {
                        // Only the word-level location of the found anchor is returned.
                        location = found.getWordLocation();
                    }
                    // The '#'-prefixed fragment is attached only when the anchor contained a '#'.
                    if (location != null && hashIndex >= 0) {
                        location.setAnchor(anchorText);
                    }
                }
            }
        }
        return location;
    }
}
