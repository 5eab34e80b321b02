/*
 * Streams one stretch of EPub markup into a reading handler, from a start block and word offset to
 * an optional end block and offset. start() opens the start block's content, seeks to it and hands
 * this object to the parser as its callback target. Element and word callbacks then drive
 * advance(), which moves the state from before-range to in-range to past-end. Elements opened
 * before the range are kept on pendingElements and replayed when the range begins. Elements opened
 * inside it go on openElements and are closed before parsing is cancelled; img elements are
 * forwarded but never stacked.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.xml.sax2.nodes.otXmlElement;

/**
 * Parses EPub content from a start word location up to an optional end word location and
 * forwards the events inside that range to a {@link ReadingEventHandler}.
 * State 0: before the range, 1: inside it, 2: past its end.
 */
public final class ContentWordRange extends OTBaseObject implements XmlHandler {
    /**
     * Text, attribute, value, word and element events reach the handler only in state 1.
     */
    public int state;
    public HtmlFragmentParser contentParser;
    /**
     * Counts the words finished in the current block. It is reset to 0 whenever a new
     * data-block_id is seen and raised in onWordEnd, so at a word's start it equals that word's
     * zero-based index.
     */
    public long wordIndex;
    /**
     * Stays -1 until the first element carrying data-block_id has been read.
     */
    public long currentBlockId = -1;
    public OTBaseObject handler = null;
    /**
     * Set once the body start tag is seen; everything outside body is ignored.
     */
    public boolean inBody = false;
    /**
     * Holds non-img elements opened while still before the range; each is popped again as it
     * closes.
     */
    public final ElementStack pendingElements = new ElementStack();
    /**
     * Holds non-img elements opened inside the range and not yet closed; it is emptied through
     * handleElement when the end is reached.
     */
    public final ElementStack openElements = new ElementStack();
    public final long endOffset;
    /**
     * Block id of the end location, or -1 when no end was given; any value of 0 or less disables
     * the end check.
     */
    public final long endWord;
    public final long productId;
    public final long startOffset;
    public final long startBlockId;

    public ContentWordRange(otEPubWordLocation otepubwordlocation, otEPubWordLocation otepubwordlocation1) {
        this.productId = otepubwordlocation.productId;
        this.startBlockId = otepubwordlocation.getSpineItemId();
        this.startOffset = otepubwordlocation.wordOffset;
        this.endWord = otepubwordlocation1 != null ? otepubwordlocation1.getSpineItemId() : -1L;
        this.endOffset = otepubwordlocation1 != null ? otepubwordlocation1.wordOffset : -1L;
        this.state = 0;
    }

    /**
     * Re-checks the range bounds against the current block and word count and returns the
     * resulting state. As a side effect it changes state and emits replay or closing events. It is
     * called before every word and every routed element.
     */
    public final int advance(ParseCancelable parseContext) {
        int i = this.state;
        if (i != 0) {
            if (i == 1) {
                try {
                    long j = this.endWord;
                    // The end is exclusive. With endWord equal to the current block and endOffset
                    // 5, the check fires at the start of word 5, so a range starting at offset 3
                    // forwards only words 3 and 4. Any later block also ends the range.
                    if (j > 0 && (j < this.currentBlockId || (j == this.currentBlockId && this.endOffset <= this.wordIndex))) {
                        // past the end: close the open elements and stop parsing
                        while (true) {
                            otXmlElement otxmlelement = (otXmlElement) this.openElements.peek();
                            if (otxmlelement == null) {
                                break;
                            }
                            // handleElement pops the element, so this loop stops once openElements
                            // is empty.
                            handleElement(parseContext, otxmlelement);
                        }
                        parseContext.CancelParsing();
                        this.state = 2;
                    }
                } catch (otException otexception) {
                    // errors are ignored; the current state is returned
                }
            }
        } else {
            try {
                long blockId = this.currentBlockId;
                // With startOffset 3, words 0 to 2 of the start block end before this holds; at
                // the start of word 3, wordIndex is 3 and the range begins. Any block with a
                // larger id also counts as inside.
                if ((blockId == this.startBlockId && this.wordIndex >= this.startOffset) || blockId > this.startBlockId) {
                    // entering the range: replay the elements that are still open
                    this.state = 1;
                    ObjectArray build = this.pendingElements.build();
                    // State is already 1 here, so routeElement moves each replayed element onto
                    // openElements and sends it to the handler. It may also end the range at once.
                    for (int index = build.length - 1; index >= 0; index--) {
                        routeElement(parseContext, (otXmlElement) build.elements[index]);
                    }
                }
            } catch (otException otexception2) {
                // errors are ignored; the current state is returned
            }
        }
        return this.state;
    }

    /**
     * Finds the block for the location through the product's notes, opens that block's content
     * stream and parses from the block's offset. It returns quietly if the product, notes, block
     * or stream is missing.
     */
    public final void loadLocation(otEPubWordLocation otepubwordlocation) {
        ProductContext product = otLibrary.getInstance().getPurchaseInfo(otepubwordlocation.productId);
        if (product == null) {
            return;
        }
        BlockQueries notes = product.getNotes();
        if (notes == null) {
            return;
        }
        EPubBlockLocation blockById = notes.getBlockById(otepubwordlocation.getSpineItemId());
        if (blockById == null) {
            return;
        }
        SpineItem spineItem = blockById.getSpineItem();
        ManifestItemRecord manifestItemRecord = null;
        if (spineItem != null) {
            // A frame is looked up only for a positive id; otherwise the stream is opened with a
            // null manifest record.
            long j = spineItem.GetInt64(SpineItem.getDefaultName());
            if (j > 0) {
                manifestItemRecord = spineItem.source.getFrame(j);
            }
        }
        ByteStream2 openContentStream = product.openContentStream(manifestItemRecord);
        if (openContentStream != null) {
            try {
                openContentStream.Seek((int) blockById.GetLocation().spineItemOffset, 0);
                // Block and element tracking is reset so that a block loaded mid-range from onSkip
                // starts from clean stacks. The block's dom_path string becomes the element stack
                // the parse starts from.
                this.currentBlockId = -1L;
                this.pendingElements.Clear();
                this.openElements.Clear();
                ElementStack otxmlelementstack = otXmlElement.BuildDOMStackFromString(blockById.GetString("dom_path"));
                this.contentParser.parseDocument(openContentStream, this, otxmlelementstack, manifestItemRecord);
            } finally {
                // The stream is disposed even if parsing throws.
                openContentStream.Dispose();
            }
        } else if (openContentStream != null) {
            openContentStream.Dispose();
        }
    }

    @Override
    public final void onAttribute(HtmlFragmentParser parser, String value) {
        if (this.state == 1) {
            ((ReadingEventHandler) this.handler).applyStyle(parser, value);
        }
    }

    @Override
    public final void onDone() {
        this.inBody = false;
    }

    @Override
    public final void onElementEnd(ParseCancelable parseContext, otXmlElement element) {
        // A closing body tag, or any end tag outside body, clears inBody instead of being
        // forwarded.
        if (this.inBody && !element.IsTagNamed("body")) {
            handleElement(parseContext, element);
        } else {
            this.inBody = false;
        }
    }

    @Override
    public final void onElementStart(ParseCancelable parseContext, otXmlElement element) {
        if (!this.inBody) {
            this.inBody = element.IsTagNamed("body");
            return;
        }
        // An element with data-block_id marks a new block. Its leading number becomes the current
        // block id and word counting restarts before the element itself is routed.
        String attr = element.GetAttr("data-block_id");
        if (attr != null) {
            this.currentBlockId = StringFormatUtils.parseLeadingLong(new TextString(attr).value);
            this.wordIndex = 0L;
        }
        routeElement(parseContext, element);
    }

    @Override
    public final void onWordStart(HtmlFragmentParser parser) {
        // The state check runs before each word, so a range boundary can fall between any two
        // words.
        if (advance(parser) == 1) {
            ((ReadingEventHandler) this.handler).onHeaderCleared(parser);
        }
    }

    @Override
    public final void onSkip(ParseCancelable parseContext) {
        // While the range is open and an end is set, parsing continues into the next neighbouring
        // block instead of closing. If there is no neighbour, nothing more happens.
        if (this.state == 1 && this.endWord > 0) {
            // the range continues in the next block
            EPubBlockLocation blockById = otLibrary.getInstance().getPurchaseInfo(this.productId).getNotes().getBlockById(this.currentBlockId);
            DataObject neighbor = blockById == null ? null : blockById.getNeighbor(1L);
            if (neighbor != null) {
                loadLocation(otEPubWordLocation.create(this.productId, neighbor.GetObjectId(), 0L));
                return;
            }
            return;
        }
        // Otherwise every element still on openElements is closed through the handler.
        while (true) {
            otXmlElement otxmlelement = (otXmlElement) this.openElements.peek();
            if (otxmlelement == null) {
                return;
            } else {
                handleElement(parseContext, otxmlelement);
            }
        }
    }

    @Override
    public final void onText(HtmlFragmentParser parser, String value) {
        if (this.state == 1) {
            ((ReadingEventHandler) this.handler).applyNote(parser, value);
        }
    }

    @Override
    public final void onValue(ParseCancelable parseContext, String value) {
        if (this.state == 1) {
            ((ReadingEventHandler) this.handler).bindTitle(parseContext, value);
        }
    }

    @Override
    public final void ParserError(String message) {
        otLogger.Instance().LogError(String.format("otContentWordRange: parser error in product ID %1$d, block %2$d word %3$d: '%4$s'", Long.valueOf(this.productId), Long.valueOf(this.currentBlockId), Long.valueOf(this.wordIndex), message));
    }

    @Override
    public final void onWordEnd(HtmlFragmentParser parser) {
        // Words are counted in every state, so offsets before the range are measured too.
        this.wordIndex++;
        if (this.state == 1) {
            ((ReadingEventHandler) this.handler).clearHighlight(parser);
        }
    }

    /**
     * Closes an element. In state 0 it is dropped from pendingElements; in state 1 it is popped
     * from openElements and sent to the handler; in state 2 it is ignored. img elements were never
     * stacked, so they are not popped.
     */
    public final void handleElement(ParseCancelable parseContext, otXmlElement element) {
        boolean IsTagNamed = element.IsTagNamed("img");
        int i = this.state;
        if (i == 0) {
            if (!IsTagNamed) {
                this.pendingElements.pop();
            }
        } else if (i == 1) {
            if (!IsTagNamed) {
                this.openElements.pop();
            }
            ((ReadingEventHandler) this.handler).showSection(parseContext, element);
        }
    }

    /**
     * Restarts from state 0 and parses from the start location. The parser and handler are set
     * only while loadLocation runs and are cleared afterwards.
     */
    public final void start(HtmlFragmentParser context, ReadingEventHandler handler) {
        this.state = 0;
        this.contentParser = context;
        this.handler = (OTBaseObject) handler;
        otEPubWordLocation create = otEPubWordLocation.create(this.productId, this.startBlockId, this.startOffset);
        loadLocation(create);
        this.contentParser = null;
        this.handler = null;
    }

    /**
     * Opens an element after updating state. Before the range it is only remembered on
     * pendingElements; inside the range it is stacked and sent to the handler; past the end it is
     * dropped.
     */
    public final void routeElement(ParseCancelable parseContext, otXmlElement element) {
        boolean IsTagNamed = element.IsTagNamed("img");
        int advance = advance(parseContext);
        if (advance != 0) {
            if (advance == 1) {
                if (!IsTagNamed) {
                    this.openElements.push(element);
                }
                ((ReadingEventHandler) this.handler).showNote(parseContext, element);
            }
            return;
        }
        if (!IsTagNamed) {
            this.pendingElements.push(element);
        }
    }
}
