/*
 * Extends the link rewriter to record, per content block, character ranges measured from the
 * block's start, and to emit them as script calls in the output. Text lengths seen in bindTitle,
 * applyStyle and applyNote advance wordCount. onHeaderCleared marks where a range starts, and
 * clearHighlight closes it. showNote switches blocks when an element carries a new positive
 * data-block_id. getOutputText flushes the last block before returning the text.
 */
package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlElement;

public class WordDataCollector extends ProductLinkRewriter {
    public final MutableOTString buffer;
    /**
     * Starts at -1. Ranges gathered before the first positive block id stay buffered and are later
     * written under that first id.
     */
    public long blockId;
    public int wordCount;
    public int wordStart;

    public WordDataCollector() {
        this.buffer = new MutableOTString();
        this.blockId = -1L;
        this.wordCount = 0;
        this.wordStart = 0;
    }

    @Override
    public final void bindTitle(ParseCancelable context, String s) {
        // Counts characters, not words; a null string adds 0.
        this.wordCount += s == null ? 0 : s.length();
        super.bindTitle(context, s);
    }

    @Override
    public final String getOutputText() {
        this.flushWords();
        return super.getOutputText();
    }

    // Writes the collected word offsets of the current block as a script call
    public final void flushWords() {
        MutableOTString builder = this.buffer;
        // Nothing is written when no range has been closed since the last flush, so a repeated
        // call adds nothing.
        if(builder.buffer.length() > 0) {
            this.output.appendFormatted("<script type=\"text/javascript\">BiblePlus.WordData.pushWords(\'%1$d\', [%2$s]);</script>", new Object[]{this.blockId, builder.buffer.toString()});
            builder.Clear();
        }
    }

    @Override
    public final void onHeaderCleared(HtmlFragmentParser parser) {
        this.wordStart = this.wordCount;
    }

    @Override
    public final void applyStyle(HtmlFragmentParser parser, String s) {
        this.wordCount += s == null ? 0 : s.length();
        super.applyStyle(parser, s);
    }

    @Override
    public final void clearHighlight(HtmlFragmentParser parser) {
        MutableOTString builder = this.buffer;
        builder.appendString("[");
        builder.appendInt(this.wordStart);
        builder.appendString(",");
        // Example: with wordStart 5 and wordCount 12, this appends [5,7], and the trailing comma
        // stays inside the array literal.
        builder.appendInt(this.wordCount - this.wordStart);
        builder.appendString("],");
    }

    @Override
    public final void showNote(ParseCancelable context, otXmlElement element) {
        super.showNote(context, element);
        String s = element.GetAttr("data-block_id");
        if(s != null) {
            long newBlockId = StringFormatUtils.parseLeadingLong(new TextString(s).value);
            // Zero or negative parsed ids are ignored, and a repeat of the current id changes
            // nothing.
            if(newBlockId > 0L) {
                long currentBlockId = this.blockId;
                if(newBlockId != currentBlockId) {
                    // The previous block is flushed only if it had a positive id; the counters
                    // reset for the new block either way.
                    if(currentBlockId > 0L) {
                        this.flushWords();
                    }
                    this.blockId = newBlockId;
                    this.wordCount = 0;
                    this.wordStart = 0;
                }
            }
        }
    }

    @Override
    public final void applyNote(HtmlFragmentParser parser, String s) {
        this.wordCount += s == null ? 0 : s.length();
        super.applyNote(parser, s);
    }
}
