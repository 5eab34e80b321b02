/*
 * Holds one build log message as public fields: its type, line number, book, chapter, verse, text
 * and context.
 */
package core.otEPubBuilder.docBuilder;

import unnamed.MutableOTString;
import unnamed.OTBaseObject;

public class MessageLogEntry extends OTBaseObject {
    public short msgType = 0;

    public int lineNum = 0;
    public int mBook = 0;
    public int mChapter = 0;
    public int mVerse = 0;
    public MutableOTString msg = null;
    public String context = null;
}
