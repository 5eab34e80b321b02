/*
 * Feeds SAX text into a WordTagger and relays the tagger's word, punctuation, whitespace and
 * in-word text events, together with start and end tags, to the output handler in document order.
 * Tags that arrive while a word is open, or while earlier tags still wait, are queued in pending.
 * flushPending replays them at the tagger's next event with a non-negative offset, or when a block
 * element starts. The tagger is created per document, finished before each word-break start tag
 * and started again after it, and restarted when an element carrying data-verse ends.
 */
package unnamed;

import core.otEPubBuilder.builder.otPubBuilder;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.otCoreSaxReader;

public final class SaxContentHandler extends HtmlFragmentParser implements WordParseListener {
    public WordTagger builder;
    /**
     * Held-back tags as XmlElementHolder entries, mode 0 for a start and 1 for an end, in arrival
     * order.
     */
    public JsonArray pending = new JsonArray();
    /**
     * True between the tagger's word start and word end events; while true, tags are queued
     * instead of sent.
     */
    public boolean inWord;

    @Override
    public final String TextForDecryptWordId(WordTagger reading, int length, TextString plaintext, ObjectHashMap wordPositions) {
        return null;
    }

    @Override
    public final void DidEndWordAtOffsetInString(WordTagger reading, TextString plaintext, int offset, TextString charData, JsonArray wordPositions) {
        // Queued tags are replayed before the event itself, even when cancelled, so they reach the
        // output ahead of the text that followed them.
        if (offset >= 0) {
            flushPending();
        }
        if (cancelled) {
            return;
        }
        ((XmlHandler) outputTarget).onWordEnd(this);
        inWord = false;
    }

    @Override
    public final void DidFindPunctuationAtOffsetInString(WordTagger reading, TextString plaintext, int offset, TextString charData, ObjectHashMap wordPositions) {
        if (offset >= 0) {
            flushPending();
        }
        if (cancelled) {
            return;
        }
        ((XmlHandler) outputTarget).onText(this, charData.value);
    }

    @Override
    public final void DidFindWhitespaceAtOffsetInString(WordTagger reading, TextString plaintext, int offset, TextString charData, ObjectHashMap wordPositions) {
        // Whitespace reaches the output through onAttribute, punctuation through onText and
        // in-word text through onValue.
        if (offset >= 0) {
            flushPending();
        }
        if (cancelled) {
            return;
        }
        ((XmlHandler) outputTarget).onAttribute(this, charData.value);
    }

    @Override
    public final boolean DidFindTextInWordAtOffsetInString(WordTagger reading, TextString plaintext, int offset, TextString charData, ObjectHashMap wordPositions) {
        if (offset >= 0) {
            flushPending();
        }
        // Gives false only when cancelled, and true once the text has been passed on.
        if (cancelled) {
            return false;
        }
        ((XmlHandler) outputTarget).onValue(this, charData.value);
        return true;
    }

    @Override
    public final void DidStartWordAtOffsetInString(WordTagger reading, int offset, TextString plaintext, ObjectHashMap wordPositions) {
        if (offset >= 0) {
            flushPending();
        }
        if (cancelled) {
            return;
        }
        ((XmlHandler) outputTarget).onWordStart(this);
        inWord = true;
    }

    @Override
    public final void DidFindText(otCoreSaxReader reader, String text) {
        // Character data goes only to the tagger, which answers through the callbacks above;
        // nothing is written to the output here.
        TextString t = new TextString(text);
        builder.parseText(t, null);
    }

    @Override
    public final void DidEndTag(otCoreSaxReader reader, otXmlElement element) {
        handleEndElement(this, element, false);
    }

    public SaxContentHandler(long cancel_flag, ProductContext settings) {
        super(cancel_flag, settings);
    }

    @Override
    public final void DidStartDocument(otCoreSaxReader reader) {
        // A fresh tagger per document, wired to this listener and started before the parent sees
        // the document start.
        builder = new WordTagger();
        builder.listener = this;
        builder.start();
        inWord = false;
        super.DidStartDocument(reader);

    }

    @Override
    public final void DidEndDocument(otCoreSaxReader reader) {
        // finish runs first so the tagger's final events reach the output before the parent
        // handles the document end.
        builder.finish();
        builder = null;
        super.DidEndDocument(reader);
    }

    @Override
    public final void DidStartTag(otCoreSaxReader reader, otXmlElement element) {
        // The parent handles the tag before it is routed or queued here.
        super.DidStartTag(reader, element);
        handleStartElement(this, element, false);
    }

    /**
     * Called with spooling false for a live end tag and true from flushPending; only the live path
     * may queue the tag or restart the tagger. A live end tag carrying data-verse finishes and
     * restarts the tagger before the end is sent.
     */
    public final void handleEndElement(SaxContentHandler reading, otXmlElement element, boolean spooling) {
        JsonArray spool = pending;
        if (!spooling && (inWord || spool.items.size() > 0)) {
            XmlElementHolder holdingBack = new XmlElementHolder(1, element);
            spool.addItem(holdingBack);
            return;
        }
        if (!spooling) {
            if (element.GetAttr("data-verse") != null) {
                builder.finish();
                builder.start();
            }
        }
        ((XmlHandler) outputTarget).onElementEnd(reading, element);
    }

    public final void handleStartElement(SaxContentHandler reading, otXmlElement element, boolean spooling) {
        JsonArray spool = pending;
        if (!spooling) {
            if (otPubBuilder.IsWordBreakElement(element)) {
                builder.finish();
            }
            // Block elements push queued tags out, after the tagger has been finished for a
            // word-break element.
            if (otPubBuilder.IsBlockElement(element)) {
                flushPending();
            }
        }
        if (!spooling && otPubBuilder.IsWordBreakElement(element)) {
            builder.start();
        }
        // Once anything is queued, later tags queue too, even outside a word, so a tag never
        // overtakes one still waiting.
        if (!spooling && (inWord || spool.items.size() > 0)) {
            XmlElementHolder holdingBack = new XmlElementHolder(0, element);
            spool.addItem(holdingBack);
        } else {
            ((XmlHandler) outputTarget).onElementStart(reading, element);
        }
    }

    /**
     * Replays the queue with spooling true, which skips queuing and tagger handling and sends each
     * tag straight to the output, then empties it.
     */
    public final void flushPending() {
        JsonArray spool = pending;
        int l = spool.items.size();
        for (int j = 0; j < l; j++) {
            XmlElementHolder t = (XmlElementHolder) spool.get(j);
            otXmlElement element = t.element;
            switch (t.mode) {
                case 1:
                    handleEndElement(this, element, true);
                    break;
                case 0:
                    handleStartElement(this, element, true);
                    break;
            }
        }
        spool.Clear();
    }
}
