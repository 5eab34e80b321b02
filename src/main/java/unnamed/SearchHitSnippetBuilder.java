/*
 * Builds an HTML preview snippet around search hits by walking a book's HTML through parser
 * callbacks and copying selected markup into output. buildSnippet either copies a whole verse, or
 * it skips text until the first bookmarked word and then copies until at least twenty words are
 * written and every bookmark has been matched. The callbacks share word offsets per block and per
 * verse. onHeaderCleared matches each word against the remaining bookmarks, bindTitle wraps a
 * matched word in a mark element, and clearHighlight drops matched bookmarks and can stop the
 * parse. Every callback cancels the parse as soon as the token is set.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.xml.sax2.nodes.otXmlElement;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SearchHitSnippetBuilder extends OTBaseObject implements ReadingEventHandler {
    public MutableOTString output;
    public boolean copyingVerse;
    public int maxWords;
    public int wordCount;
    /**
     * hiddenDepth counts open elements inside a no-preview element, and nothing is written while
     * it is above 0. highlightDepth counts open footnote, vnum or chapter-num elements.
     */
    public int hiddenDepth;
    public int highlightDepth;
    public RegexMatcher highlightPattern;
    public boolean hitFound;
    /**
     * Index in assignments of the bookmark matching the current word, or -1.
     */
    public int hitIndex;
    public long blockOffset;
    public long blockId;
    public long verseOffset;
    public otVerseLocation currentVerse;
    public ItemList assignments;
    /**
     * While copyingVerse is set, holds the currently open elements so they can be reopened when
     * copying starts.
     */
    public ElementStack tagBuffer;
    public CancellationToken cancelToken;

    /**
     * Returns the snippet HTML, or null if cancelled during the walk. Returns an empty string when
     * there are no bookmarks, cancellation was already requested, the first bookmark's product has
     * no purchase info, or no start word exists. That product supplies the parser for all
     * bookmarks.
     */
    public static String buildSnippet(ItemList assignments, CancellationToken token) {
        if (assignments != null) {
            ArrayList items = assignments.items;
            if (items.size() != 0) {
                AtomicBoolean cancelRequested = token.cancelRequested;
                if (!cancelRequested.get()) {
                    long documentId = ((Bookmark) assignments.elementAt(0L)).productId;
                    ProductContext product = otLibrary.getInstance().getPurchaseInfo(documentId);
                    if (product != null && !cancelRequested.get()) {
                        boolean isBible = product.hasFlag("bible");

                        SearchHitSnippetBuilder builder = new SearchHitSnippetBuilder();
                        builder.hitIndex = -1;
                        builder.blockId = -1L;
                        builder.cancelToken = token;
                        builder.output = new MutableOTString();
                        builder.highlightPattern = new RegexMatcher("\\b(?:footnote|vnum|chapter-num)\\b");
                        builder.assignments = new ItemList(Bookmark.class);

                        // copy bookmarks
                        int size = items.size();
                        int i = 0;
                        while (i < size) {
                            Object item = items.get(i);
                            i++;
                            builder.assignments.add((Bookmark) item);
                        }

                        builder.tagBuffer = new ElementStack();
                        HtmlFragmentParser parser = HtmlFragmentParser.createParser(product);
                        Bookmark bm = (Bookmark) assignments.elementAt(0L);
                        otVerseLocation verse = bm.getVerseLocation2();
                        // Verse mode needs a verse within these bounds. For Bible products it also
                        // needs the verse's word location to lie in the bookmark's own block.
                        if (verse != null && verse.book < 210 && verse.chapter < 220 && verse.verse < 220) {
                            // Only walk by verse when the verse resolves to the bookmark's block
                            if (isBible) {
                                otEPubWordLocation wordLoc = verse.GetWordLocation();
                                if (wordLoc != null) {
                                    long wordBlockId = wordLoc.getSpineItemId();
                                    bm.resolveAnchor();
                                    if (wordBlockId != bm.blockId) {
                                        isBible = false;
                                    }
                                }
                            }
                        } else {
                            isBible = false;
                        }

                        // In verse mode output starts at once and maxWords stays 0, so only the
                        // end of the verse or cancellation stops it.
                        if (isBible) {
                            builder.copyingVerse = false;
                            new VerseTextCollector(verse, null).collect(parser, builder);
                        } else {
                            // Word mode holds output back until the first hit. Without a resolved
                            // word, it starts at offset 0 of the bookmark's block.
                            builder.copyingVerse = true;
                            builder.maxWords = 20;

                            otEPubWordLocation wordLoc;
                            if (bm.hasResolvedWord()) {
                                wordLoc = verse.GetWordLocation();
                            } else {
                                bm.resolveAnchor();
                                wordLoc = otEPubWordLocation.create(documentId, bm.blockId, 0L);
                            }

                            if (wordLoc == null) {
                                return "";
                            }

                            new ContentWordRange(wordLoc, null).start(parser, builder);
                        }

                        String result = builder.output.buffer.toString();

                        // Return null on cancellation
                        if (cancelRequested.get()) {
                            return null;
                        }
                        return result;
                    }
                }
            }
        }

        return "";
    }

    @Override
    public final void applyNote(HtmlFragmentParser param1, String param2) {
        if (this.cancelToken.cancelRequested.get()) {
            param1.CancelParsing();
        } else {
            if (!copyingVerse && hiddenDepth == 0) {
                this.output.appendString(param2);
            }

        }
    }

    @Override
    public final void applyStyle(HtmlFragmentParser param1, String param2) {
        if (this.cancelToken.cancelRequested.get()) {
            param1.CancelParsing();
        } else {
            if (!copyingVerse && hiddenDepth == 0) {
                this.output.appendString(param2);
            }

        }
    }

    @Override
    public final void bindTitle(ParseCancelable param1, String param2) {
        MutableOTString out = this.output;

        if (this.cancelToken.cancelRequested.get()) {
            // Cancel requested
            param1.CancelParsing();
            return;
        }

        // A word outside highlight elements counts as found. If it also matched a bookmark, it is
        // wrapped in a mark element.
        int depth = this.highlightDepth;
        if (depth == 0) {
            this.hitFound = true;
        }

        if (!this.copyingVerse && this.hiddenDepth == 0) {
            if (this.hitIndex >= 0 && depth == 0) {
                String markHtml = "<mark class='searchHit'>%1$s</mark>";
                out.appendFormatted(markHtml, param2);
            } else {
                out.appendString(param2);
            }
        }
    }

    @Override
    public final void clearHighlight(HtmlFragmentParser param1) {
        ItemList h = this.assignments;

        if (this.cancelToken.cancelRequested.get()) {
            param1.CancelParsing();
            return;
        }

        // A found word advances both offsets and removes its matched bookmark, so each bookmark
        // can match only once.
        if (this.hitFound) {
            // advance offsets
            this.blockOffset += 1L;
            this.verseOffset += 1L;

            // remove hit if present
            if (this.hitIndex >= 0) {
                h.removeAt(this.hitIndex);
            }
        }

        // Words inside highlight elements are not counted. In word mode, words before the first
        // hit are not counted either, because copyingVerse is still set then.
        if (this.highlightDepth == 0 || this.hitFound) {
            if (!this.copyingVerse) {
                this.wordCount += 1;
            }

            // enforce max words
            if (this.maxWords > 0 && this.wordCount >= 20 && h.items.size() == 0) {
                param1.CancelParsing();
            }
        }
    }

    @Override
    public final void onHeaderCleared(HtmlFragmentParser param1) {
        ItemList h = this.assignments;

        // Early cancellation
        if (this.cancelToken.cancelRequested.get()) {
            param1.CancelParsing();
            return;
        }

        this.hitFound = false;
        this.hitIndex = -1;

        for (int i = 0; i < h.items.size(); i++) {
            Bookmark bookmark = (Bookmark) h.elementAt(i);

            // If we have a current verse and the bookmark's verse location matches -> verse case
            boolean matched = false;

            // Bookmarks with a resolved word match by verse: the same verse, and an endOffset
            // equal to the words already passed in it. After three words of the verse, verseOffset
            // is 3, so a bookmark with endOffset 3 matches the fourth word.
            if (this.currentVerse != null && bookmark.hasResolvedWord()
                    && this.currentVerse.IsEqual(bookmark.getVerseLocation2())) {
                bookmark.resolveAnchor();
                if (bookmark.endOffset == this.verseOffset) {
                    matched = true;
                }
            }

            if (!matched) {
                // Block case: compare the block ids, and the word index with blockOffset
                if (bookmark.hasResolvedWord()) {
                    continue;
                }
                bookmark.resolveAnchor();
                if (bookmark.blockId != this.blockId) {
                    continue;
                }
                bookmark.resolveAnchor();
                if (bookmark.startOffset != this.blockOffset) {
                    continue;
                }
            }

            // record hit and break
            this.hitIndex = i;
            break;
        }

        // If copying verse and hitIndex found: flush buffered tags
        if (this.copyingVerse && this.hitIndex >= 0) {
            this.copyingVerse = false;
            ObjectArray elements = this.tagBuffer.build();
            for (int idx = elements.length - 1; idx >= 0; idx--) {
                otXmlElement el = (otXmlElement) elements.elements[idx];
                el.AppendStartTagString(this.output);
            }
        }
    }

    @Override
    public final void showNote(ParseCancelable param1, otXmlElement param2) {
        String attr;

        if (this.cancelToken.cancelRequested.get()) {
            param1.CancelParsing();
            return;
        }

        // class check
        attr = param2.GetAttr("class");
        if (attr != null) {
            // check highlightPattern match
            if (this.highlightPattern.pattern.matcher(attr).find()) {
                this.highlightDepth += 1;
            }
        }

        // data-block_id
        attr = param2.GetAttr("data-block_id");
        // A block marker resets the block word offset, and the attribute's leading number becomes
        // blockId.
        if (attr != null) {
            this.blockOffset = 0L;
            TextString tmp = new TextString(attr);
            this.blockId = StringFormatUtils.parseLeadingLong(tmp.value);
        }

        // data-verse
        attr = param2.GetAttr("data-verse");
        if (attr != null) {
            this.currentVerse = null;
            TextString verseStr = new TextString(attr);
            this.currentVerse = otVerseLocation.FromString(verseStr);
            this.verseOffset = 0L;
        }

        // <a> tag -> remove href
        if (param2.IsTagNamed("a")) {
            param2.RemoveAttr("href");
        }

        // class check for no-preview bit
        String clsAttr = param2.GetAttr("class");
        // Once inside a hidden element, every nested element deepens hiddenDepth, so the depth
        // returns to 0 only when the no-preview element closes. The no-preview element's own start
        // tag is not written.
        if (this.hiddenDepth > 0 || (clsAttr != null && RegexMatcher.containsMatch(clsAttr, "\\bno-preview\\b"))) {
            this.hiddenDepth += 1;
        }

        // img elements are never buffered, and showSection skips them too, so pushes and pops stay
        // paired.
        if (this.copyingVerse) {
            // if element is not <img>, push to tagBuffer
            if (!param2.IsTagNamed("img")) {
                this.tagBuffer.push(param2);
            }
        } else {
            if (this.hiddenDepth == 0) {
                param2.AppendStartTagString(this.output);
            }
        }
    }

    @Override
    public final void showSection(ParseCancelable param1, otXmlElement param2) {
        if (this.cancelToken.cancelRequested.get()) {
            param1.CancelParsing();
            return;
        }

        // decrement highlightDepth if matches class pattern
        String attr = param2.GetAttr("class");
        if (attr != null) {
            if (this.highlightPattern.pattern.matcher(attr).find()) {
                this.highlightDepth -= 1;
            }
        }

        // The end tag is written before hiddenDepth drops, so a hidden element's end tag is
        // suppressed as well.
        if (this.copyingVerse) {
            // if not <img> pop from tagBuffer
            if (!param2.IsTagNamed("img")) {
                this.tagBuffer.pop();
            }
        } else {
            if (this.hiddenDepth == 0) {
                param2.AppendEndTagString(this.output);
            }
        }

        if (this.hiddenDepth > 0) {
            this.hiddenDepth -= 1;
        }
    }
}
