/*
 * Holds counters, a source position and a message log reference for dictionary building. The
 * constructor stores nothing, so mMsgLog stays null and every counter starts at 0.
 */
package core.otReader.docBuilder;

import core.otFoundation.object.otObject;

public class DictionaryBuilder extends otObject {

	public int mDebugLevel;
	public int count_UniqueWords;
	public int count_TotalWords;
	public int count_PotentialUniqueWordsButErrors;
	public int	mLineNumber;
	public int mBook;
	public int mChapter;
	public int mVerse;
	protected int 							mCountJumpTableEntries;

	protected BuildMessageLog						mMsgLog;
	public boolean bIgnoreWarningsOnPunctuationInWords;

	public DictionaryBuilder(BuildMessageLog msgLog) {
	}
}
