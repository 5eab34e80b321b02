/*
 * Feeds XML parse callbacks to a ReadingEventHandler while keeping a stack of open elements. Every
 * element start is pushed and passed to showNote, and every end is passed to showSection and pops
 * the stack. When the stack empties the parse is cancelled, so only the first top-level element's
 * subtree is handled. onSkip closes all still-open elements, and text, word, attribute and value
 * events go straight to the matching delegate method.
 */
package unnamed;

import core.otFoundation.logging.otLogger;
import core.otFoundation.xml.sax2.nodes.otXmlElement;

public final class HandlerAdapter extends OTBaseObject implements XmlHandler {
    /**
     * The handler is stored as an OTBaseObject and cast back on each call, so it must be both
     * types.
     */
    public HandlerAdapter(ReadingEventHandler readingEventHandler) {
        this.delegate = (OTBaseObject) readingEventHandler;
        this.elementStack = new ElementStack();
    }

    @Override
    public final void onText(HtmlFragmentParser documentParser, String text) {
        ((ReadingEventHandler) this.delegate).applyNote(documentParser, text);
    }

    @Override
    public final void ParserError(String error) {
        // Parser errors are only logged, and parsing is not stopped here.
        otLogger.Instance().LogError(String.format("otContentTagRange: parser error: '%1$s'", error));
    }

    @Override
    public final void onWordEnd(HtmlFragmentParser documentParser) {
        ((ReadingEventHandler) this.delegate).clearHighlight(documentParser);
    }

    @Override
    public final void onElementStart(ParseCancelable parseCancelable, otXmlElement element) {
        this.elementStack.push(element);
        ((ReadingEventHandler) this.delegate).showNote(parseCancelable, element);
    }

    @Override
    public final void onAttribute(HtmlFragmentParser documentParser, String type) {
        ((ReadingEventHandler) this.delegate).applyStyle(documentParser, type);
    }

    @Override
    public final void onDone() {
    }

    public final OTBaseObject delegate;

    @Override
    public final void onSkip(ParseCancelable parseCancelable) {
        // Pops every open element, innermost first, and reports each to showSection, so the
        // delegate sees a close for every start and the stack ends empty.
        while (true) {
            ElementStack stack = this.elementStack;
            if (stack.size > 0) {
                otXmlElement element = (otXmlElement) stack.pop();
                ((ReadingEventHandler) this.delegate).showSection(parseCancelable, element);
            } else {
                return;
            }
        }
    }

    @Override
    public final void onElementEnd(ParseCancelable parseCancelable, otXmlElement element) {
        // Ends that arrive with an empty stack are ignored. Otherwise the top is popped whatever
        // element is given: start a, start b, end b leaves size 1, and then end a leaves size 0
        // and cancels the parse.
        if (this.elementStack.size > 0) {
            ((ReadingEventHandler) this.delegate).showSection(parseCancelable, element);
            this.elementStack.pop();
            if (this.elementStack.size == 0) {
                parseCancelable.CancelParsing();
                return;
            }
            return;
        }
        return;
    }

    @Override
    public final void onValue(ParseCancelable parseCancelable, String type) {
        ((ReadingEventHandler) this.delegate).bindTitle(parseCancelable, type);
    }

    public final ElementStack elementStack;

    @Override
    public final void onWordStart(HtmlFragmentParser parser) {
        ((ReadingEventHandler) this.delegate).onHeaderCleared(parser);
    }
}
