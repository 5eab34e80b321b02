/*
 * Represents a place in a book product as a product id plus an optional anchor text, with
 * subclasses holding the base (physical EPub), word and verse parts behind the abstract getters
 * and setters. convertLocation copies a location according to its concrete type, parseLocation
 * builds one from a JSON object, and ToJsonValue writes the same keys back, adding a search part
 * for bookmarks. Many public methods are thin aliases that route to the abstract accessors, so
 * subclasses decide where each part is stored.
 */
package unnamed;

import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;

public abstract class BookLocation extends OTBaseObject implements JsonConvertible, Location2, VerseLocated, TextSource {
    /**
     * Null until set by setAnchor or parsing; getKey reads its value, so it must be set before a
     * key is taken. When it is null, ToJsonValue derives an anchor from the verse or word part
     * instead.
     */
    public TextString anchor;
    /**
     * ToJsonValue writes the product id, physical and word parts only when this is above zero.
     */
    public long productId;

    public BookLocation(long productId) {
        this.productId = productId;
        this.anchor = null;
    }

    /** convertLocation under the name the related-content screens use (they read its verse location). */
    public static BookLocation toVerseLocation(BookLocation bookLocation) {
        return convertLocation(bookLocation);
    }

    /**
     * Checks the three concrete types in turn and keeps the last one that matches, so an object
     * that is both a verse and a word location is copied as a word location. Returns null when
     * none match.
     */
    public static BookLocation convertLocation(BookLocation bookLocation) {
        BookLocation copy;
        otEPubLocation epubLocation = OTBaseObject.asType(bookLocation, otEPubLocation.class);
        if (epubLocation != null) {
            copy = otEPubLocation.copyOf(epubLocation);
        } else {
            copy = null;
        }
        otVerseLocation verseLocation = OTBaseObject.asType(bookLocation, otVerseLocation.class);
        if (verseLocation != null) {
            copy = otVerseLocation.copyOf(verseLocation);
        }
        otEPubWordLocation wordLocation = OTBaseObject.asType(bookLocation, otEPubWordLocation.class);
        if (wordLocation != null) {
            copy = otEPubWordLocation.copyOf(wordLocation);
        }
        // The source anchor replaces the copy's anchor only when it is non-null; otherwise the
        // copy keeps whatever copyOf gave it.
        if (copy != null && bookLocation != null && bookLocation.anchor != null) {
            copy.anchor = null;
            copy.anchor = bookLocation.anchor;
        }
        return copy;
    }

    public static BookLocation parseLocation(JsonObjectWrapper jsonObjectWrapper) {
        if (jsonObjectWrapper == null) {
            return null;
        }
        JsonScalarValue jsonScalarValue = OTBaseObject.asType(jsonObjectWrapper.GetValue("productId"), JsonScalarValue.class);
        JsonObjectWrapper physicalJson = jsonObjectWrapper.GetObject("physicalLocation");
        JsonObjectWrapper wordJson = jsonObjectWrapper.GetObject("wordLocation");
        JsonObjectWrapper verseJson = jsonObjectWrapper.GetObject("verseLocation");
        // Rejects an object that has a physical or word part but neither a product id nor a verse
        // part. A verse-only object without a product id still parses, with product id 0.
        if (jsonScalarValue == null && (physicalJson != null || wordJson != null) && verseJson == null) {
            return null;
        }
        long id = 0;
        if (jsonScalarValue != null) {
            id = JsonValues2.toLong(jsonScalarValue.value);
        }
        otEPubLocation physicalLocation = null;
        BookLocation location = null;
        // The returned type follows the precedence physical, then word, then verse, and later
        // parts are attached to the first one found. For example, an object with wordLocation and
        // verseLocation but no physicalLocation yields the word location with the verse set on it.
        if (physicalJson != null) {
            long fileIndex = physicalJson.GetLong("fileIndex");
            long fileOffset = physicalJson.GetLong("fileOffset");
            physicalLocation = new otEPubLocation(id, fileIndex, fileOffset);
            location = physicalLocation;
        }
        if (wordJson != null) {
            otEPubWordLocation wordLocation = otEPubWordLocation.create(id, wordJson.GetLong("blockId"), wordJson.GetInt("wordId"));
            if (location == null) {
                location = wordLocation;
            } else {
                physicalLocation.SetWordLocation(wordLocation);
            }
        }
        // The verse part is used only when fromJson returns non-null, and it gets the same product
        // id as the rest.
        otVerseLocation fromJson = otVerseLocation.fromJson(verseJson);
        if (fromJson != null) {
            fromJson.SetProductId(id);
        }
        if (fromJson != null) {
            if (location == null) {
                location = fromJson;
            } else {
                location.setVerseLocation(fromJson);
            }
        }
        String anchorText = jsonObjectWrapper.GetString("anchor");
        // An anchor with no parsed part is dropped, and null is returned.
        if (anchorText != null && location != null) {
            location.setAnchor(new TextString(anchorText));
        }
        return location;
    }

    public abstract LongKeyedRecord getBaseLocation();

    /**
     * The same product id and anchor text always give the same key; the anchor must be non-null.
     */
    public long getKey() {
        return HashUtil.hashString(this.productId, this.anchor.value);
    }

    /**
     * Pushes the current word location into the base location before returning it, so the result
     * carries the word part. Returns null when the base is absent or not an otEPubLocation.
     */
    public final otEPubLocation getPhysicalLocation() {
        otEPubWordLocation wordLocation;
        BookLocation baseLocation = getBaseLocation();
        if (!(baseLocation == null || (wordLocation = getWordLocation()) == null)) {
            baseLocation.SetWordLocation(wordLocation);
        }
        return OTBaseObject.asType(baseLocation, otEPubLocation.class);
    }

    public abstract otEPubWordLocation getWordLocation();

    public final otEPubWordLocation GetWordLocation() {
        return getWordLocation();
    }

    public final otEPubWordLocation toWordLocation() {
        return getWordLocation();
    }

    /** The physical (EPub file) place under this location, when its base location is one. */
    public final otEPubLocation GetEPubLocation() {
        return OTBaseObject.asType(getBaseLocation(), otEPubLocation.class);
    }

    public final otEPubLocation asEPubLocation() {
        return GetEPubLocation();
    }

    /** The product this location is in. */
    public final long getDocumentId() {
        return this.productId;
    }

    public final void SetEPubLocation(otEPubLocation location) {
        setBaseLocation(location);
    }

    public final void SetVerseLocation(otVerseLocation location) {
        setVerseLocation(location);
    }

    public final otEPubWordLocation getWordLocationOrNull() {
        return getWordLocation();
    }

    public abstract boolean hasSearchLocation();

    public final void setAnchor(TextString textString) {
        if (this.anchor != textString) {
            this.anchor = textString;
        }
    }

    public abstract void setBaseLocation(LongKeyedRecord longKeyedRecord);

    public void SetProductId(long productId) {
        this.productId = productId;
    }

    public abstract void setVerseLocation(otVerseLocation verseLocation);

    public abstract void SetWordLocation(otEPubWordLocation wordLocation);

    @Override
    public final ValueNode ToJsonValue() {
        JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper();
        TextString textString = this.anchor;
        otVerseLocation verseLocation = getVerseLocation2();
        if (verseLocation != null) {
            jsonObjectWrapper.PutObject("verseLocation", verseLocation.AsJson());
            // Without a stored anchor, one is built from the verse numbers: book 43, chapter 3,
            // verse 16 gives [data-verse|="43.3.16"].
            if (textString == null) {
                textString = TextString.format("[data-verse|=\"%1$d.%2$d.%3$d\"]", verseLocation.book, verseLocation.chapter, verseLocation.verse);
            }
        }
        // A bookmark writes a searchLocation part and suppresses the wordLocation part further
        // down. Its offsets are cast to int, so values beyond int range are truncated.
        Bookmark bookmark = OTBaseObject.asType(this, Bookmark.class);
        boolean hasSearchLocation = false;
        if (bookmark != null) {
            JsonObjectWrapper searchJson = new JsonObjectWrapper();
            bookmark.resolveAnchor();
            searchJson.PutLongAsString(bookmark.blockId, "blockId");
            searchJson.PutBool("IsWordCountForVerse", bookmark.hasResolvedWord());
            bookmark.resolveAnchor();
            searchJson.PutInt((int) bookmark.endOffset, "wordCountInVerse");
            bookmark.resolveAnchor();
            searchJson.PutInt((int) bookmark.sortOffset, "wordCountInBlock");
            jsonObjectWrapper.PutObject("searchLocation", searchJson);
            hasSearchLocation = true;
        }
        long id = this.productId;
        // With a product id of zero or less, the physical and word parts are left out even when
        // present.
        if (id > 0) {
            jsonObjectWrapper.PutLongAsString(id, "productId");
            otEPubLocation physicalLocation = getPhysicalLocation();
            if (physicalLocation != null) {
                JsonObjectWrapper physicalJson = new JsonObjectWrapper();
                // Written as strings under fileIndex and fileOffset, the keys parseLocation reads
                // with GetLong.
                physicalJson.PutLongAsString(physicalLocation.spineIndex, "fileIndex");
                physicalJson.PutLongAsString(physicalLocation.spineItemOffset, "fileOffset");
                jsonObjectWrapper.PutObject("physicalLocation", physicalJson);
            }
            if (!hasSearchLocation) {
                otEPubWordLocation wordLocation = getWordLocation();
                if (wordLocation != null) {
                    JsonObjectWrapper wordJson = new JsonObjectWrapper();
                    wordJson.PutLongAsString(wordLocation.getSpineItemId(), "blockId");
                    wordJson.PutInt((int) wordLocation.wordOffset, "wordId");
                    jsonObjectWrapper.PutObject("wordLocation", wordJson);
                    // The block id anchor is used only if there is no stored or verse anchor:
                    // block 1234 gives [data-block_id="1234"].
                    if (textString == null) {
                        textString = TextString.format("[data-block_id=\"%1$d\"]", wordLocation.spineItemId);
                    }
                }
            }
        }
        // With no anchor set or derivable, the anchor key is omitted.
        if (textString != null) {
            jsonObjectWrapper.PutString("anchor", textString.value);
        }
        return jsonObjectWrapper;
    }

    public final otVerseLocation toVerseLocation() {
        return getVerseLocation();
    }

    @Override
    public final otVerseLocation getVerseLocation() {
        return getVerseLocation2();
    }

    /**
     * The verse part supplied by the subclass; getVerseLocation, toVerseLocation and ToJsonValue
     * all read it through here.
     */
    public abstract otVerseLocation getVerseLocation2();
}
