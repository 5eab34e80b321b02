/*
 * Extracts a short plain-text snippet from a book starting at a word location. fromWordRange walks
 * spine blocks to place an end location 25 words past the start, then hands a parser for the book
 * and a fresh handler to the range's start method. The handler's callbacks append visible text to
 * a shared buffer, track nesting of elements whose class matches skipPattern, and cancel parsing
 * once the budget of counted blocks is spent; buildSegment then returns the collapsed text.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otFoundation.exception.otException;
import core.otFoundation.xml.sax2.nodes.otXmlElement;

public final class TextExtractionHandler extends OTBaseObject implements ReadingEventHandler {
    /**
     * Count of open elements whose class matches skipPattern; bindTitle and applyStyle add text
     * only while it is 0.
     */
    public int hiddenDepth;
    public int ignoredCount;
    public boolean needsSpace;
    /**
     * Budget of counted clearHighlight calls, starting at 15; parsing is cancelled when it reaches
     * 0, and bindTitle stops appending once it is not positive.
     */
    public int paragraphLimit;
    public RegexMatcher skipPattern;
    public MutableOTString textBuffer;

    public static TextExtractionHandler fromWordRange(long offlineProductId, otEPubWordLocation start) {
        long advancedOffset = start.wordOffset;
        otEPubWordLocation end = otEPubWordLocation.copyOf(start);

        otLibrary library = otLibrary.getInstance();
        ProductContext context = library.getPurchaseInfo(offlineProductId);

        if (context == null) {
            throw new otException("Missing book!");
        }

        BlockQueries notesColumn = context.getNotes();

        int steps = 0;
        // Example: starting at offset 20 in a 30-word block, 20+25 exceeds 30, so 10 words are
        // used and 15 remain; a next block of at least 15 words then gets the end at offset 0+15+1
        // = 16.
        long remaining = 25L;

        // Move the end location 25 words past the start, continuing into the following spine items when needed.
        while (remaining > 0L) {
            long spineId = start.getSpineItemId() + steps;
            DataObject block = notesColumn.getBlockById(spineId);

            // A missing block stops the loop and end stays a copy of the start, so the range can
            // be empty or shorter than 25 words.
            if (block == null) {
                break;
            }

            if (advancedOffset + remaining > block.GetInt64("word_count")) {
                remaining -= block.GetInt64("word_count") - advancedOffset;
                advancedOffset = 0L;
                steps += 1;
            } else {
                otEPubWordLocation finalWord = otEPubWordLocation.copyOf(start);
                long finalSpineId = start.getSpineItemId() + steps;
                if (finalWord.spineItemId != finalSpineId) {
                    finalWord.spineItemId = finalSpineId;
                    finalWord.hashValue = null;
                }
                finalWord.wordOffset = advancedOffset + remaining + 1L;
                finalWord.epubLocation = null;
                finalWord.textEntry = null;
                finalWord.verseLocation = null;
                end.SetWordLocation(finalWord);
                remaining = 0L;
            }
        }

        HtmlFragmentParser parser = HtmlFragmentParser.createParser(context);
        ContentWordRange words = new ContentWordRange(start, end);
        TextExtractionHandler handler = new TextExtractionHandler();
        handler.needsSpace = false;
        handler.paragraphLimit = 15;
        handler.ignoredCount = 0;
        handler.hiddenDepth = 0;
        // Matches footnote, vnum or drop-cap as whole words anywhere in a class attribute.
        handler.skipPattern = new RegexMatcher("\\b(?:footnote|vnum|drop-cap)\\b");
        handler.textBuffer = new MutableOTString();
        words.start(parser, handler);

        return handler;
    }

    @Override
    public final void applyNote(HtmlFragmentParser parser, String classAttr) {
    }

    @Override
    public final void applyStyle(HtmlFragmentParser parser, String classAttr) {
        if (hiddenDepth == 0 && classAttr != null) {
            textBuffer.appendString(" ");
        }
    }

    @Override
    public final void bindTitle(ParseCancelable cancellation, String rawText) {
        String cleaned = rawText;

        if (rawText != null) {
            cleaned = rawText.replaceAll("[\\u200B\\u200C\\u200D]", "")
                .replaceAll("\\s+", " ");
        }

        TextString processed = cleaned != null && cleaned.length() > 0
            ? new TextString(cleaned)
            : null;

        // Text is kept only outside skipped elements and while the budget is positive; blank text
        // never sets needsSpace.
        if (hiddenDepth == 0 && paragraphLimit > 0 && processed != null && !TextUtils3.isBlank(processed)) {
            textBuffer.appendString(cleaned);
            needsSpace = true;
        } else if (processed != null && TextUtils3.isBlank(processed)) {
            ignoredCount++;
        }
    }

    @Override
    public final void clearHighlight(HtmlFragmentParser parser) {
        // Because && short-circuits, the budget drops only after text has been appended and before
        // onHeaderCleared resets needsSpace.
        if (needsSpace && --paragraphLimit <= 0) {
            parser.CancelParsing();
        }
    }

    /**
     * Trims the buffer in place, strips zero-width characters, collapses whitespace across
     * appended pieces and writes the result back, so calling it changes textBuffer.
     */
    public final TextString buildSegment() {
        MutableOTString raw = textBuffer;
        raw.trimWhitespace();
        String text = raw.buffer.toString();

        if (text != null) {
            text = text.replaceAll("[\\u200B\\u200C\\u200D]", "")
                .replaceAll("\\s+", " ");
        }

        raw.setText(text);
        return new TextString(raw);
    }

    @Override
    public final void onHeaderCleared(HtmlFragmentParser parser) {
        textBuffer.appendString(" ");
        needsSpace = false;
    }

    @Override
    public final void showNote(ParseCancelable cancellation, otXmlElement node) {
        String classAttr = node.GetAttr("class");

        // hiddenDepth rises here and falls in showSection under the same class test, so the two
        // must come in matching pairs for it to return to 0; nested matches, such as a footnote
        // inside a drop-cap element, raise it to 2.
        if (classAttr != null && skipPattern.pattern.matcher(classAttr).find()) {
            hiddenDepth += 1;
        }
    }

    @Override
    public final void showSection(ParseCancelable cancellation, otXmlElement node) {
        String classAttr = node.GetAttr("class");

        if (classAttr != null && skipPattern.pattern.matcher(classAttr).find()) {
            hiddenDepth -= 1;
        }
    }
}
