/*
 * Records one log message: its type, line number, book/chapter/verse position, text and context.
 * The constructor sets them all to 0 or null.
 */
package core.otReader.docBuilder;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

public class MessageLogEntry extends otObject {

	public short msgType;
	public int lineNum;
	public int mBook;
	public int mChapter;
	public int mVerse;
	public otString msg;
	public char[] context;

	public MessageLogEntry() {
	    msgType = 0;
	    lineNum = 0;
	    mBook = 0;
	    mChapter = 0;
	    mVerse = 0;
	    msg = null;
        context = null;
	}

    public static char[] ClassName() {
    	return "MessageLogEntry\0".toCharArray();
    }
    
    public char[] GetClassName() {
    	return "MessageLogEntry\0".toCharArray();
    }
    
}
