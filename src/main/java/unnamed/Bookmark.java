/*
 * Holds a bookmark's product, anchor block, offsets and optional verse, and finds the word
 * location it points at on demand. resolveAnchor completes at most once per object, under lock,
 * unless locationLoaded is set. It asks the product's notes for the current search block and moves
 * the anchor and offsets when that block differs. hasResolvedWord and getWordLocation both run it
 * first; getWordLocation then walks the anchor block's content with a LocationFinder and caches
 * the word it finds. An endOffset of zero or more marks a resolved word, and IsEqual and
 * compareBookmark use that mark to choose between endOffset and sortOffset.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;

public final class Bookmark extends AbstractLongValue implements Comparable {
    /**
     * Ordering key for bookmarks without a resolved word, -1 until set; resolveAnchor overwrites
     * it with the new start when the anchor moves.
     */
    public long sortOffset = -1;
    public otEPubWordLocation locationWord = null;
    /**
     * When true, resolveAnchor returns at once without querying the notes.
     */
    public boolean locationLoaded = false;
    public otVerseLocation locationVerse = null;
    /**
     * Anchor block id, -1 until set; resolveAnchor replaces it when the notes report a different
     * search block.
     */
    public long blockId = -1;
    public long startOffset = -1;
    /**
     * Non-negative only for a resolved word; resolveAnchor sets it to -1 when the anchor moves,
     * which turns hasResolvedWord false.
     */
    public long endOffset = -1;
    /**
     * Volatile so the unlocked check in resolveAnchor sees a true that another thread wrote inside
     * the lock.
     */
    public volatile boolean wordresolved = false;
    public final Object lock = new Object();

    @Override
    public final otVerseLocation getVerseLocation2() {
        return otVerseLocation.copyOf(this.locationVerse);
    }

    @Override
    public final otEPubWordLocation getWordLocation() {
        // Runs first so that any anchor move has happened before blockId or endOffset are read
        // below.
        resolveAnchor();
        // A null result is stored as well, so a word that could not be found is searched for again
        // on every call.
        if (this.locationWord == null) {
            LocationFinder finder = new LocationFinder();
            // The finder reads this bookmark through state while the content range walks the
            // block.
            finder.state = this;
            ProductContext product = otLibrary.getInstance().getProductContext(this.productId);
            otEPubWordLocation found = null;
            if (product != null) {
                BlockQueries notes = product.getNotes();
                if (notes != null) {
                    long anchor;
                    // With a resolved word, the anchor is the verse location's spine item id, or
                    // -1 if there is none. Otherwise it is the resolved blockId.
                    if (finder.state.hasResolvedWord()) {
                        finder.verseMatchPending = true;
                        long loc = -1;
                        BookLocation word = finder.state.getVerseLocation();
                        if (word != null) {
                            otEPubWordLocation location = word.getWordLocationOrNull();
                            if (location != null) {
                                loc = location.getSpineItemId();
                            }
                        }
                        anchor = loc;
                    } else {
                        resolveAnchor();
                        anchor = this.blockId;
                    }
                    DataObject verseBlock = notes.getBlockById(anchor);
                    if (verseBlock != null) {
                        // The walk starts at offset 0 of the anchor block, and the finder records
                        // the word it matches in foundLocation.
                        otEPubWordLocation ref = otEPubWordLocation.create(this.productId, verseBlock.GetObjectId(), 0L);
                        HtmlFragmentParser parse = HtmlFragmentParser.createParser(product);
                        ContentWordRange content = new ContentWordRange(ref, null);
                        content.start(parse, finder);
                        found = finder.foundLocation;
                    }
                }
            }
            this.locationWord = found;
        }
        return otEPubWordLocation.copyOf(this.locationWord);
    }

    public final boolean isAvailable() {
        throw null;
    }

    public final void setLocationRange(otLocationRange wordLoc) {
    }

    @Override
    public final void setVerseLocation(otVerseLocation location) {
        this.locationVerse = null;
        this.locationVerse = otVerseLocation.copyOf(location);
    }

    @Override
    public final void SetWordLocation(otEPubWordLocation word) {
        // Storing a non-null word here makes getWordLocation return it without running the lookup.
        if (this.locationWord != word) {
            this.locationWord = word;
        }
    }

    /** The physical place of the bookmark's word, when the word resolves. */
    @Override
    public final LongKeyedRecord getBaseLocation() {
        otEPubWordLocation word = getWordLocation();
        return word != null ? word.getBaseLocation() : null;
    }

    /** A bookmark's place is its anchor and offsets; a base location given from outside is not kept. */
    @Override
    public final void setBaseLocation(LongKeyedRecord location) {
    }

    @Override
    public final boolean hasSearchLocation() {
        // True only while a verse location is set.
        return this.locationVerse != null;
    }

    public Bookmark(long rk) {
        super(rk);
    }

    @Override
    public final long CompareToObject(ComparableItem other) {
        // When asType yields null, compareBookmark returns -1.
        return compareBookmark(OTBaseObject.asType(other, Bookmark.class));
    }

    public final otLocationRange getLocationRange() {
        return null;
    }

    /**
     * Bookmarks that are equal under IsEqual share productId, verse and blockId, so they hash
     * alike as long as equal verses hash alike.
     */
    @Override // unnamed.OTBaseObject
    public final long GetHash() {
        // Mixes productId, verse hash and blockId with multiplier 397. The offsets are left out,
        // since equality may decide on either endOffset or sortOffset. For product 1, no verse
        // and anchor 0: 397 -> 157609 -> 62570773.
        long hash = this.productId * 397;
        otVerseLocation verse = this.locationVerse;
        long hash2 = ((hash ^ (verse != null ? verse.GetHash() : 0L)) * 397) ^ this.blockId;
        return hash2 * 397;
    }

    @Override // unnamed.OTBaseObject
    public final boolean IsEqual(OTBaseObject other) {
        if (this == other) {
            return true;
        }
        Bookmark bm = OTBaseObject.asType(other, Bookmark.class);
        if (bm == null || this.productId != bm.productId) {
            return false;
        }
        otVerseLocation verse = this.locationVerse;
        // A missing verse matches only another missing verse.
        if (verse == null && bm.locationVerse != null) {
            return false;
        }
        if (verse != null && bm.locationVerse == null) {
            return false;
        }
        if (verse != null && bm.locationVerse != null && !verse.IsEqual(bm.locationVerse)) {
            return false;
        }
        if (this.blockId != bm.blockId) {
            return false;
        }
        long end = this.endOffset;
        // If either side has no resolved word, sortOffset decides. Example: end 5 against end -1,
        // with sort 12 on both, gives true.
        if (end >= 0 && bm.endOffset >= 0) {
            return end == bm.endOffset;
        }
        return this.sortOffset == bm.sortOffset;
    }

    public final void resolveAnchor() {
        // Returns early without setting wordresolved when the product or its notes are missing, so
        // a later call tries again.
        if (this.locationLoaded || this.wordresolved) {
            return;
        }
        synchronized (this.lock) {
            if (!this.wordresolved) {
                ProductContext product = otLibrary.getInstance().getProductContext(this.productId);
                if (product == null) {
                    return;
                }
                BlockQueries notes = product.getNotes();
                if (notes == null) {
                    return;
                }
                TimestampId time = new TimestampId(this.startOffset);
                // time carries startOffset into the lookup, and its value after the call becomes
                // the new start and sort offset if the anchor moved.
                long resolvedAnchor = notes.findSearchBlock(this.blockId, time);
                if (resolvedAnchor != this.blockId) {
                    this.endOffset = -1L;
                    this.blockId = resolvedAnchor;
                    this.startOffset = time.value;
                    this.sortOffset = time.value;
                }
                this.wordresolved = true;
            }
        }
    }

    public final boolean hasResolvedWord() {
        resolveAnchor();
        return this.endOffset >= 0;
    }

    /**
     * Orders by anchor first. When both are resolved it uses verse order, then endOffset. When
     * both are unresolved it uses sortOffset. An unresolved bookmark orders before a resolved one.
     * A null argument returns -1.
     */
    public final int compareBookmark(Bookmark rightSide) {
        if (this == rightSide) {
            return 0;
        }
        if (rightSide != null) {
            long otherAnchor = rightSide.blockId;
            long anchor = this.blockId;
            if (otherAnchor != anchor) {
                // Anchor difference narrowed to int; anchors 10 and 7 give 3.
                return (int) (anchor - otherAnchor);
            }
            long otherEnd = rightSide.endOffset;
            if (otherEnd >= 0) {
                long end = this.endOffset;
                if (end >= 0) {
                    otVerseLocation verse = this.locationVerse;
                    if (verse != null) {
                        otVerseLocation otherVerse = rightSide.locationVerse;
                        if (otherVerse != null) {
                            int compareTo = verse.compareWith(otherVerse);
                            if (compareTo != 0) {
                                return compareTo;
                            }
                            // Same verse, so the endOffset difference decides; 40 against 25 gives
                            // 15.
                            return (int) (this.endOffset - rightSide.endOffset);
                        }
                    }
                    if (verse == null && rightSide.locationVerse == null) {
                        if (end == otherEnd) {
                            return 0;
                        }
                        // Equal sortOffsets reach -1 here.
                        return this.sortOffset > rightSide.sortOffset ? 1 : -1;
                    }
                    // Only one side has a verse.
                    return -1;
                }
            }
            if (otherEnd < 0 && this.endOffset < 0) {
                long otherSort = rightSide.sortOffset;
                long sort = this.sortOffset;
                if (otherSort == sort) {
                    return 0;
                }
                // Sorts 9 against 4 give 1; 4 against 9 fall through to -1.
                if (sort > otherSort) {
                    return 1;
                }
            }
            // A resolved bookmark orders after an unresolved one.
            if (otherEnd < 0 && this.endOffset >= 0) {
                return 1;
            }
        }
        return -1;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object o) {
        // A non-Bookmark argument throws ClassCastException; null passes through and yields -1.
        return compareBookmark((Bookmark) o);
    }
}
