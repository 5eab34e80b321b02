/*
 * Copies plain text out of a book's marked-up text stream, either between two locations or for a
 * set number of words or verses, by acting as the parser's listener while a parse runs. GetWords,
 * GetText and GetVerses reset the state fields, point the parser at a start record and offset, run
 * Parse, then give the listener role back to the text engine and tidy the buffer. During the parse
 * each callback asks InRange whether the parser's current position should add text, and returns
 * AtEnd's verdict to the parser. In verse mode, VerseLocationMarker drives mInRange and mAtEnd
 * from book, chapter and verse numbers. Otherwise the parser's record and offset are compared with
 * mStartLocation and mEndLocation.
 */
package core.otReader.textRendering;

import core.otBook.bookDatabase.otDatabaseLocation;
import core.otBook.util.otBookLocation;
import core.otFoundation.graphics.otColor;
import core.otFoundation.localization.otLocalization;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

public class VerseRangeTextParserListener
   extends ParserListenerBase
   {

	// Parser specific
	protected	TextEngine							mTextEngine;
	/**
	 * Taken from the engine on each call; this object is its listener only between
	 * SetParserListener(this) and SetParserListener(te).
	 */
	protected	TextEngineDataParser				mParser;
	/**
	 * Output buffer supplied by the caller, held only while GetWords or GetText runs and set to
	 * null before they return.
	 */
	protected	otString							mText;
	/**
	 * Root-form words loaded by StartMorphologicalTag when root forms are requested; RenderWord
	 * appends them after the next word, and both morphological callbacks clear the list.
	 */
	protected	otMutableArray<otObject>			mLemmas = null;
	
	// State
	protected	int									mTabs = 0;
	/**
	 * Whether the next word or literal needs a space in front; words and closing punctuation set
	 * it, and every inserted line break clears it.
	 */
	protected	boolean								mAddSpace = false;
	/**
	 * While true, RenderWord and Literal write nothing; sub and sup tags, excluded headings,
	 * unwanted verse numbers and note anchors set it.
	 */
	protected	boolean								mIgnoreWord = false;
	/**
	 * Verse-mode end signal, set by VerseLocationMarker on the marker after the last wanted verse;
	 * AtEnd returns it when mVerseMode is true.
	 */
	protected	boolean								mAtEnd = false;
	/**
	 * Verse-mode range flag, recomputed at each verse marker; InRange returns it directly when
	 * mVerseMode is true.
	 */
	protected	boolean								mInRange = false;
	/**
	 * True when the range is judged by book, chapter and verse at verse markers; false when it is
	 * judged by the parser's record and offset.
	 */
	protected	boolean								mVerseMode;
	/**
	 * Set when the verse just entered is the last one wanted, so the following verse marker ends
	 * the parse.
	 */
	protected	boolean								mStopAtNextVerse = false;
	/**
	 * Quote counters used by Literal; a count of two marks a closing quote and is then reset to
	 * zero.
	 */
	protected	int									mDoubleQuoteCount = 0;
	protected	int									mSingleQuoteCount = 0;
	/**
	 * Word counter and limit; a limit of -1 means words are not counted or capped.
	 */
	protected	int									mCapturedWords = -1;
	protected	int									mCapturedWordLimit = -1;
	/**
	 * Verse counter and limit used by GetVerses; -1 turns verse counting off.
	 */
	protected	int									mCapturedVerses = -1;
	protected	int									mCapturedVerseLimit = -1;
	/**
	 * When true, line breaks, tabs, headings, rules, literals and verse numbers are left out, but
	 * words are still appended.
	 */
	protected	boolean								mCaptureRawOnly = false;
	protected	boolean								mJustIgnoredWord = false;
	/**
	 * When false, a verse number that would come before any captured text is dropped;
	 * LiteralVerseNumber and StartVerseNumberTag test mText for emptiness.
	 */
	protected	boolean								mIncludedLeadingVerseNumber;
	protected	boolean								mIncludeHeadings;
	protected	boolean								mUseRootFormsIfAvailable;
	protected	boolean								mInsertRootsAfterWords;
	protected	boolean								mInsertStrongsAfterWords;
	protected	boolean								mIncludeVerseNumbers = false;
	/**
	 * Nesting depth of Strongs and morphological tags; while it is positive, location-mode AtEnd
	 * will not stop and InRange stays true past the end, so a tagged word is not cut in half.
	 */
	protected	int									mInStrongsOrMorphTag = 0;
	
	// Starting / Ending Location
	protected	otBookLocation						mStartLocation = new otBookLocation();		
	protected	otBookLocation						mEndLocation = new otBookLocation();
	
	/**
	 * Returns the class name as a char array ending in '\0', the same terminated form this file
	 * passes to every otString call.
	 */
	public static char 	[]ClassName() { return "VerseRangeTextParserListener\0".toCharArray(); };
	public 		  char 	[]GetClassName() { return(VerseRangeTextParserListener.ClassName()); };

	/**
	 * Captures about wordCount words starting at start into buff, with headings and leading verse
	 * numbers kept and no root forms. The word limit is checked by InRange in location mode; in
	 * verse mode RenderWord returns true once the count passes the limit.
	 */
	public void GetWords(TextEngine te, otBookLocation start, int wordCount, otString buff, boolean rawCapture)
		{
		mTextEngine = te;
		mAddSpace = false;
		mStartLocation.Copy(start);
		mCapturedWords = 0;
		mCaptureRawOnly = rawCapture; 
		mCapturedVerses = -1;
		mCapturedVerseLimit = -1;
		
		mCapturedWordLimit = wordCount;
		mInStrongsOrMorphTag = 0;
		mUseRootFormsIfAvailable = false;
		mInsertRootsAfterWords = false;
		mInsertStrongsAfterWords = false;
		mText = buff;
		
		// A start with no record offset, or with a doc id of zero or less, is treated as a verse
		// position.
		mVerseMode = (mStartLocation.HasRecordOffset() == false || mStartLocation.GetDocId() <= 0) ? true : false;
		mIncludedLeadingVerseNumber = true;
		mIncludeHeadings = true;
		
		otBookLocation ljLocation = new otBookLocation();
		if (mVerseMode)
		   {
		   // Turns the verse position into a record and offset so the parser can begin there;
		   // everything after it counts as in range.
		   mTextEngine.GetRecOffsetFromVerse(mStartLocation);
		   mInRange = true;
		   }
		mParser = te.GetParser();
		
		if (mParser != null)
		   {
		   mParser.SetParserListener(this);
		   
		   boolean ljAdjusted = false;
		   int parseRecordStart = mStartLocation.GetAbsoluteRecord();
		   int parseOffsetStart = mStartLocation.GetRelativeOffset();  
		   // If the start is not an LJ point, parsing begins at the earlier position
		   // GetPreviousLJTag writes into jl when it returns false, and InRange then filters out
		   // text that lies before the real start.
		   if (mVerseMode == false && mParser.IsLJPoint(parseRecordStart, parseOffsetStart) == false)
		   	{
		   	otDatabaseLocation jl = new otDatabaseLocation();
		   	if (mParser.GetPreviousLJTag(parseRecordStart, parseOffsetStart, jl, true) == false)
			   	{
				parseRecordStart = jl.mRecord;
			   	parseOffsetStart = jl.mOffset;
			   	ljAdjusted = true;
			   	}
		   	}
		   
		   if (ljAdjusted)
		   	mParser.Parse(parseRecordStart, parseOffsetStart);
		   else
		   	mParser.Parse(mStartLocation.GetAbsoluteRecord(), mStartLocation.GetRelativeOffset());
		   
		   // Hands the listener role back to the engine, so later parses report to it and not to
		   // this object.
		   mParser.SetParserListener(te);
		   }
		   
		// Cleanup runs only when something was captured; an empty result gets the localized
		// fallback message instead.
		if (mText.Length() > 0)
			{
			cleanUpQuoteChars();
            mText.CombineContiguousSpaces();
            mText.ConvertStringToLookupIndexForm();
			}
		else
			mText.Append(otLocalization.GetInstance().localizeWCHAR("Could not find verse:\0".toCharArray()));
		// Drops the reference to the caller's buffer; the caller still holds the text.
		mText = null;
	}
	
	/**
	 * Replaces every occurrence of four fixed code points in mText with a plain double or single
	 * quote mark. Each search pattern is built as a one-character otString in tmp, which is
	 * cleared before the next pattern so it never holds two characters.
	 */
	public void cleanUpQuoteChars()
	{
		otString tmp = new otString();
		
		tmp.Append((char)0x809c);
		mText.Replace(tmp.GetWCHARPtr(), "\"\0".toCharArray(), false);
		tmp.Clear();
		
		tmp.Append((char)0x8098);
		mText.Replace(tmp.GetWCHARPtr(), "'\0".toCharArray(), false);
		tmp.Clear();
		
		tmp.Append((char)0x8099);
		mText.Replace(tmp.GetWCHARPtr(), "'\0".toCharArray(), false);
		tmp.Clear();
		
		tmp.Append((char) 0x809d);
		mText.Replace(tmp.GetWCHARPtr(), "\"\0".toCharArray(), false);
	}

	/**
	 * Location-based capture: no verse mode, no root forms, no leading verse number, no headings,
	 * verse numbers on, and both the search-form and lookup-form conversions applied.
	 */
	public void GetText(TextEngine te, otBookLocation start, otBookLocation end, otString buff)
	   {
	   GetText(te, start, end, buff, false, false, false, false, false, false, false, false, true);
	   }
	
	/**
	 * Main extraction routine. The boolean flags are copied into fields that the callbacks read
	 * during the parse. copyVerses picks verse mode, and the two skip flags turn off the final
	 * conversions of the buffer.
	 */
	public void GetText
			(
			TextEngine	te,
			otBookLocation 	start,
			otBookLocation	end,
			otString				buff,
			boolean				copyVerses,
			boolean				useRootFormsIfAvailable,
			boolean				insertRootsAfterWords,
			boolean				insertStrongsAfterWords,
			boolean				includedLeadingVerseNumber,
			boolean				includeHeadings,
			boolean				skipConvertToLookupForm,
			boolean				skipConvertToSearchForm,
			boolean				includeVerseNumbers
			)
	   {
	   mTextEngine = te;
	   mCapturedWordLimit = -1;
	   mCapturedWords = -1;
	   mStartLocation.Copy(start);
	   mEndLocation.Copy(end);
       mText = buff;
       mVerseMode = copyVerses;
       mAtEnd = false;
       mStopAtNextVerse = false;
       mInStrongsOrMorphTag = 0;
       mUseRootFormsIfAvailable = useRootFormsIfAvailable;
       mInsertRootsAfterWords = insertRootsAfterWords;
       mInsertStrongsAfterWords = insertStrongsAfterWords;
       mIncludedLeadingVerseNumber = includedLeadingVerseNumber;
       mIncludeVerseNumbers = includeVerseNumbers;
       mIncludeHeadings = includeHeadings;
       
       otBookLocation ljLocation = new otBookLocation();
       if (mVerseMode)
           {
           mTextEngine.GetRecOffsetFromVerse(mStartLocation);
           mTextEngine.GetRecOffsetFromVerse(mEndLocation);
           mInRange = true;
           }
       // This compares object identity, not location values. Passing the same object for start and
       // end, as GetVerses does, turns on verse counting. For example, GetVerses(te, loc, buf, 3)
       // reaches the else branch with a limit of 3 and a count of 0.
       if (start != end)
       	{
       	mCapturedVerseLimit = -1;
    	mCapturedVerses = -1;
       	}
       else
       	{
       	if (mVerseMode && mCapturedVerseLimit < 1)
       		mCapturedVerseLimit = 1;
       	mCapturedVerses = 0;
       	}
           
	   mParser = te.GetParser();
	   if (mParser != null)
		   {
		   mParser.SetParserListener(this);
		   boolean ljAdjusted = false;
		   int parseRecordStart = mStartLocation.GetAbsoluteRecord();
		   int parseOffsetStart = mStartLocation.GetRelativeOffset();
		   if (mVerseMode == false && mParser.IsLJPoint(parseRecordStart, parseOffsetStart) == false)
		   	{
		   	otDatabaseLocation jl = new otDatabaseLocation();
		   	
		   	if (mParser.GetPreviousLJTag(parseRecordStart, parseOffsetStart, jl, true) == false)
			   	{
			   	parseRecordStart = jl.mRecord;
			   	parseOffsetStart = jl.mOffset;
			   	ljAdjusted = true;
			   	}
		   	else
		   		{
		   		// If we did not find an LJPoint then we will search from the very beginning of the book.
		   		if (mStartLocation.GetAbsoluteRecord() == mTextEngine.GetDatabase().GetStartTextRecord())
		   			{
		   			parseRecordStart = mStartLocation.GetAbsoluteRecord();
		   			parseOffsetStart = 0;
		   			ljAdjusted = true;
		   			}
		   		}
		   	}
		   
		   if (ljAdjusted)
		   	mParser.Parse(parseRecordStart, parseOffsetStart);
		   else
		   	mParser.Parse(mStartLocation.GetAbsoluteRecord(), mStartLocation.GetRelativeOffset());
		   
		   mParser.SetParserListener(te);
		   }
	   
	   if (mText.Length() > 0)
	   	{
	   	cleanUpQuoteChars();
		mText.CombineContiguousSpaces();
		// A single replace pass that shortens each run of three newlines to two, so two blank
		// lines become one.
		mText.Replace("\n\n\n\0".toCharArray(), "\n\n\0".toCharArray(), false);
		mText.TrimWhitespace();
		// The search-form conversion runs before the lookup-form conversion, and each can be
		// skipped on its own.
		if (skipConvertToSearchForm == false)
			mText.ConvertStringToSearchIndexForm();
		if (skipConvertToLookupForm == false)
		   mText.ConvertStringToLookupIndexForm();
	   }
	   else
	   	{
	   	mText.Append(otLocalization.GetInstance().localizeWCHAR("Could not find verse:\0".toCharArray()));
	   	mText.Append(" \0".toCharArray());
	   	}
	   mText = null;
	   // Resets the limit so that a later plain GetText call is not capped by the count a
	   // GetVerses call left behind.
	   mCapturedVerseLimit = -1;
	   }
	
	/**
	 * Sets the verse limit before GetText, which reads it, and passes start as both ends so
	 * GetText takes its counting branch. Headings and leading verse numbers are kept.
	 */
	public void GetVerses(TextEngine te, otBookLocation start, otString buff, int numVerses)
		{
		mCapturedVerseLimit = numVerses;
		GetText(te, start, start, buff, true, false, false, false, true, true, false, false, true);
		}

	/**
	 * Verse mode returns mAtEnd. Word mode stops once the count reaches the limit. Location mode
	 * stops when the parser is at or past the end, but not while inside a Strongs or morphological
	 * tag. For example, with the end at record 5, offset 100, the parser at 5/100 gives true and
	 * at 5/99 gives false.
	 */
	public boolean AtEnd()
	   {
	   boolean	AtEnd = false;
	   if (mVerseMode)
		   AtEnd = mAtEnd;
	   else
	   	if (mCapturedWordLimit != -1)
	   		{
		   	if (mCapturedWords >= mCapturedWordLimit)
		   		AtEnd = true;
		   	else
		   		AtEnd = false;
	   		}
	   	else
	   		{
	   		if (mInStrongsOrMorphTag <= 0)
		   		if (mEndLocation.GetAbsoluteRecord() < mParser.GetRecord() || (mEndLocation.GetAbsoluteRecord() == mParser.GetRecord() && mEndLocation.GetRelativeOffset() <= mParser.GetOffset()))
		   			AtEnd = true;
	   		}
		
	   return(AtEnd);
	   }

	/**
	 * Decides whether the parser's current position should add text. In word mode the position
	 * must be at or after the start and the count below the limit. For example, with the start at
	 * record 3, offset 40, a parser at 3/39 is out and one at 4/0 is in.
	 */
	public boolean InRange()
	   {
	   boolean	InRange;
	   if (mVerseMode)
		   InRange = mInRange;
	   else
	   	if (mCapturedWordLimit != -1)
	   		{
	   		int rec = mParser.GetRecord();
	   		int offset = mParser.GetOffset();
	   		int S_rec = mStartLocation.GetAbsoluteRecord();
	   		int S_offset = mStartLocation.GetRelativeOffset();
			InRange = (rec >= S_rec && mCapturedWords < mCapturedWordLimit) ? true : false;
		   	if (InRange && rec == S_rec)
		   		{
		   		if (rec == S_rec && offset >= S_offset)
		   			InRange = true;
		   		else
		   			InRange = false;
		   		}
	   		}
	   	else
	   		{
	   		int rec = mParser.GetRecord();
	   		int offset = mParser.GetOffset();
	   		int S_rec = mStartLocation.GetAbsoluteRecord();
	   		int S_offset = mStartLocation.GetRelativeOffset();
	   		int E_rec = mEndLocation.GetAbsoluteRecord();
	   		int E_offset = mEndLocation.GetRelativeOffset();
	   		
	   		// Text inside a Strongs or morphological tag that began at or after the start counts
	   		// as in range even past the end offset, which matches AtEnd's refusal to stop there.
	   		if (mInStrongsOrMorphTag > 0 && (rec > S_rec || (rec == S_rec && offset >= S_offset)))
	   			InRange = true;
	   		else
	   			{
	   			InRange = (rec >= S_rec && rec <= E_rec) ? true : false;
			   	if (InRange)
			   		{
			   		// When the range lies within one record, the offset must fall between the
			   		// start and end offsets, inclusive.
			   		if (rec == S_rec && S_rec == E_rec)
			   			if (offset < S_offset || offset > E_offset)
			   		    InRange = false;
			   		// In the end record, any offset beyond the end offset is out of range.
			   		if (rec == E_rec)
			   			if (offset > E_offset)
			   				InRange = false;
			   		}
	   			}
	   		}

	   return(InRange);
	   }

	/**
	 * An excluded heading sets mIgnoreWord until EndHeadingTag clears it; an included heading
	 * starts on a fresh line.
	 */
	public boolean StartHeadingTag(int level, int halign)
	   {
	   boolean	atEnd = false;
	   if (InRange())
	   	{
	   	if (mIncludeHeadings == false)
	   		mIgnoreWord = true;
	   	else
	   		if (mCaptureRawOnly == false && mText.Length() > 0 && mText.CharAt(mText.Length()-1) != '\n')
	   			{
	   			mText.Append('\n');
	   			mAddSpace = false;
	   			}
	   	
	       atEnd =  AtEnd();
	   	}
		return(atEnd);
	   }

	/**
	 * Ends the heading line so the text that follows does not run onto it.
	 */
	public boolean EndHeadingTag(int level)
	   {
	   boolean	atEnd = false;
	   if (InRange())
	   	{
	   	mIgnoreWord = false;
	   	
	   	if (mCaptureRawOnly == false && mIncludeHeadings)
	   		if (mText.Length() > 0 && mText.CharAt(mText.Length()-1) != '\n')
	   			{
	   			mText.Append('\n');
	   			mAddSpace = false;
	   			}
	   	
	   	atEnd = AtEnd();
	   	}
		return(atEnd);
	   }

	/**
	 * Subscript text is not captured; EndSubTag clears the flag again.
	 */
	public boolean StartSubTag()
	   {
	   boolean	atEnd = false;
	   if (InRange())
	   	{
	   	mIgnoreWord = true;
		atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	public boolean EndSubTag()
	   {
	   boolean	atEnd = false;
	   if (InRange())
	   	{
	   	mIgnoreWord = false;
		atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	/**
	 * Superscript text is suppressed, and EndSupTag asks for a space so the following word does
	 * not join the preceding one.
	 */
	public boolean StartSupTag()
	   {
	   boolean	atEnd = false;
	   if (InRange())
	   	{
	   	mIgnoreWord = true;
		atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	public boolean EndSupTag()
	   {
	   boolean	atEnd = false;
	   if (InRange())
	   	{
	   	mIgnoreWord = false;
	   	mAddSpace = true;
	   	mJustIgnoredWord = true;
		atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	public boolean StartSmallCapsTag()
	   {
	   boolean	atEnd = false;
	   if (InRange())
	   	atEnd = AtEnd();
		return(atEnd);
	   }

	public boolean EndSmallCapsTag()
	   {
	   boolean	atEnd = false;
	   if (InRange())
	   	atEnd = AtEnd();
		return(atEnd);
	   }

	/**
	 * Writes "Chapter " and the given number on a line of its own, but only when headings are
	 * wanted and the capture is not raw.
	 */
	public boolean StartChapterTag(otString cardinalNumber)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false && mIncludeHeadings)
	   		{
	   		mText.Append("Chapter \0".toCharArray());
	   		mText.Append(cardinalNumber);
	   		mText.Append('\n');
	   		mAddSpace = false;
	   		}
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	/**
	 * Poetry begins and ends on a fresh line, with no doubled break if the buffer already ends in
	 * a newline.
	 */
	public boolean StartPoetryTag(int level)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false)
	   		if (mText.Length() > 0 && mText.CharAt(mText.Length()-1) != '\n')
	   			{
	   			mText.Append('\n');
	   			mAddSpace = false;
	   			}
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	public boolean EndPoetryTag()
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false)
	   		if (mText.Length() > 0 && mText.CharAt(mText.Length()-1) != '\n')
	   			{
	   			mText.Append('\n');
	   			mAddSpace = false;
	   			}
	   	atEnd = AtEnd();
	   	}
		return(atEnd);
	   }

	public boolean StartHyperlinkBibleTag(long docId, int book, int chapter, int verse)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	// We want to capture text in hyperlink tags.
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	public boolean EndHyperlinkBibleTag()
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	// We want to capture text in hyperlink tags.
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	/**
	 * Page boundaries are rendered only as a line break.
	 */
	public boolean StartPageTag(int pagetype, int pageindex)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false)
	   		if (mText.Length() > 0 && mText.CharAt(mText.Length()-1) != '\n')
	   			{
	   			mText.Append('\n');
	   			mAddSpace = false;
	   			}
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	public boolean EndPageTag()
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false)
	   		if (mText.Length() > 0 && mText.CharAt(mText.Length()-1) != '\n')
	   			{
	   			mText.Append('\n');
	   			mAddSpace = false;
	   			}
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	/**
	 * Each list nesting adds its level to the indent. For example, a level 2 list inside a level 1
	 * list gives mTabs 3, and each word there gets three tabs.
	 */
	public boolean StartListOrdered(int level)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false)
	   		mTabs += level;
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	public boolean EndListOrdered(int level)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false)
	   		mTabs -= level;
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }
	
	public boolean StartListFormatted(int level)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false)
	   		mTabs += level;
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }
	
	public boolean EndListFormatted(int level)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false)
	   		mTabs -= level;
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	public boolean StartListUnformatted(int level)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false)
	   		mTabs += level;
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }
	
	public boolean EndListUnformatted(int level)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false)
	   		mTabs -= level;
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	public boolean StartHyperlinkURLTag(int type, int wordId)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	// We want to capture text in hyperlink tags.
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	public boolean EndHyperlinkURLTag()
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	// We want to capture text in hyperlink tags.
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }
	
	
	/**
	 * Both paragraph variants start a new line unless the buffer is empty or already ends in a
	 * newline.
	 */
	public boolean ParagraphTag() { boolean atEnd = false; if (InRange()) { if (mCaptureRawOnly == false && mText.Length() > 0 && mText.CharAt(mText.Length() - 1) != '\n') { mText.Append('\n'); mAddSpace = false; } atEnd = AtEnd(); } return(atEnd); }
   public boolean ParagraphTag(int classID) { boolean atEnd = false; if (InRange()) { if (mCaptureRawOnly == false && mText.Length() > 0 && mText.CharAt(mText.Length() - 1) != '\n') { mText.Append('\n'); mAddSpace = false; } atEnd = AtEnd(); } return(atEnd); }
   
	/**
	 * Does not check InRange; it only reports whether parsing should stop.
	 */
	public boolean EndParagraphTag()
	   {
	   boolean	atEnd = AtEnd();

	   return(atEnd);
	   }	

	public boolean BrTag()
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false && mText.Length() > 0 && mText.CharAt(mText.Length()-1) != '\n')
	   		{
	   		mText.Append('\n');
	   		mAddSpace = false;
	   		}
	   	
	   	atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	/**
	 * Renders a horizontal rule as width underscores, with no line break before or after it.
	 */
	public boolean HrTag(int height, int width)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	if (mCaptureRawOnly == false)
		   	{	   	
	   		for (int i=0; i<width; i++)
	   			mText.Append('_');
	   		}

		atEnd = AtEnd();
	   	}
	   
		return(atEnd);
	   }

	/**
	 * Spaces punctuation by hand. For example, after a word (mAddSpace true), ',' is written with
	 * no space in front and then sets mAddSpace, so the next word gets a space. A first '"' gets a
	 * space in front and leaves mAddSpace false, so the next word attaches to it; a second '"'
	 * gets no space, sets mAddSpace, and resets the count to zero. ':' never asks for a following
	 * space.
	 */
	public boolean Literal(char c)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
		   {
	   	if (mCaptureRawOnly == false)
			   {
			   if (mIgnoreWord == false)
				   {
				   if (c == '\'') mSingleQuoteCount++;
				   if (c == '"') mDoubleQuoteCount++;
				   
				   boolean quoteEnd = false;
				   if (mSingleQuoteCount == 2 || mDoubleQuoteCount == 2)
					   quoteEnd = true;
				   // These characters have a following space if they are not the last character.  
				   boolean isPrecedingSpaceChar = false;
				   if (c == '-' || c == '.' || c == '?' || c == '!' || c == ',' || c == ';' || c == ':' || c == ']' || c == ')')
					   isPrecedingSpaceChar = true;
				   if (mAddSpace == true && isPrecedingSpaceChar == false && quoteEnd == false)
					   mText.Append(' ');
				   if (mCaptureRawOnly == false)
					   mText.Append(c);
				   // Characters with a following space, and closing quotes, ask for a space before the next word.
				   mAddSpace = (isPrecedingSpaceChar == false && (mSingleQuoteCount != 2 && mDoubleQuoteCount != 2)) ? false : true;
				   if (c == ':')
					   mAddSpace = false;
				   
				   if (mSingleQuoteCount == 2)
					   mSingleQuoteCount = 0;
				   if (mDoubleQuoteCount == 2)
					   mDoubleQuoteCount = 0;
				   }
			   }
	   	atEnd = AtEnd();
		   }
	   
		return(atEnd);
	   }

	/**
	 * Appends one word, preceded by any indent tabs and, when needed, a space. Unless the word
	 * starts with '”', which gets no space in front, it then adds any pending root forms, each
	 * counting toward the word limit.
	 */
	public boolean RenderWord
		(
		char 	[]word, 
		boolean fromLiteral
		)
	   {
	   boolean	atEnd = false;
	   
	   if (InRange())
	   	{
	   	// The test is strictly greater than the limit, so this branch is reached only after the
	   	// count has gone past it.
	   	if (mCapturedWordLimit != -1 && mCapturedWords > mCapturedWordLimit)
	   		atEnd = true;
	   	else
	   		{
	   		if (mIgnoreWord == false)
	   			{
	   			for (int i=0; i<mTabs; i++)
	   				{
	   				if (mCaptureRawOnly == false)
	   					mText.Append('\t');
	   				}
	   			
	   			if (mAddSpace && word[0] != '”')
	   				mText.Append(' ');

	   			mAddSpace = true;
	   			
	   			mText.Append(word);
	   			if (mCapturedWordLimit != -1)
	   	   			mCapturedWords++;
	   	   	if (mLemmas != null && mLemmas.Length() > 0 && mUseRootFormsIfAvailable) 
	   	   		{
	   	   			for (int i=0; i<mLemmas.Length(); i++)
	   	   			{
	    				otString l = (otString) mLemmas.GetAt(i);
	    				// Trim the Trailing Alpha Character denoting the specific root word if any
	    				int underbar = l.IndexOf(0, '_');
	    			   	  if (underbar >= 0)
	    			   	  	l.SetToSubstring(0, underbar);
	    				l.ConvertStringToLookupIndexForm();  	
	    				l.ConvertePointedPresentationFormShinToUnpointedShin();
	    				l.TrimWhitespace();
	    				l.TrimPunctuation();  
	    				if (mAddSpace)
	    					mText.Append(' ');
	    				mText.Append(l);
	    				// Each appended root form counts as a word, so root forms use up part of
	    				// wordCount.
	    				if (mCapturedWordLimit != -1)
	   	   	    			mCapturedWords++;
	      			   	
	    				mAddSpace = true;
	    	   		}
	   	   		}
	   			mJustIgnoredWord = false;
	   			}
	   		else
	   			mJustIgnoredWord = true;
	       atEnd = AtEnd();
	   		}
	   	}
	   
		return(atEnd);
	   }

	/**
	 * Collapses the glyph indices into one word and renders it through RenderWord; the offsets are
	 * not used. It returns AtEnd rather than RenderWord's result.
	 */
	public boolean GlyphWordTag(int []glyphs, int offsets [], int arrayLen)
	   {
	   boolean	atEnd = false;
	   
	   otString tempStr = otString.CollapseGlyphsToWord(glyphs, arrayLen, true);
	   RenderWord(tempStr.GetWCHARPtr(), false);
	   atEnd = AtEnd();
	   return(atEnd);
	   }

	public boolean VerseLocationMarker(int book, int chapter, int verse)
		{
		boolean atEnd = false;
		
		if (mStopAtNextVerse)
			{
			mAtEnd = true;
			atEnd = true;
			}
		else
			if (mCapturedVerseLimit > 1 && mCapturedVerses > 0)
				{
				mInRange = true;
				mCapturedVerses++;
				mStopAtNextVerse = (mCapturedVerses >= mCapturedVerseLimit) ? true : false;
				}
			else
			if (mCapturedWordLimit == -1)
				{
				mInRange = false;
				boolean BookVal = (book >= mStartLocation.GetBook() && book <= mEndLocation.GetBook()) ? true : false;
				
				if (BookVal)
					{
				// Range inside one book. For example, with start 3:5 and end 4:2, chapter 3 verse
				// 7 is in, chapter 4 verse 3 is out, and every verse of any chapter strictly
				// between them is in.
				if (mStartLocation.GetBook() == mEndLocation.GetBook())
					{
					boolean ChapterVal = (chapter >= mStartLocation.GetChapter() && chapter <= mEndLocation.GetChapter()) ? true : false;
					if (ChapterVal)
						{
						if (chapter == mStartLocation.GetChapter() && chapter == mEndLocation.GetChapter())
							{
							if (verse >= mStartLocation.GetVerse() && verse <= mEndLocation.GetVerse())
								mInRange = true;
							}
						else
							{
							if (chapter == mStartLocation.GetChapter())
								{
								if (verse >= mStartLocation.GetVerse())
									mInRange = true;
								}	
							if (chapter == mEndLocation.GetChapter())
								{
								if (verse <= mEndLocation.GetVerse())
									mInRange = true;
								}
							if (chapter > mStartLocation.GetChapter() && chapter < mEndLocation.GetChapter())
								mInRange = true;
							}
						}
					}
				else
					{
					// Range across books: the start book counts from its start chapter and verse,
					// the end book up to its end chapter and verse, and every book in between
					// counts fully.
					if (book == mStartLocation.GetBook() && chapter >= mStartLocation.GetChapter())
						{
						if (verse >= mStartLocation.GetVerse() || chapter > mStartLocation.GetChapter())
							mInRange = true;
						}	
					if (book == mEndLocation.GetBook() && chapter <= mEndLocation.GetChapter())
						{
						if (verse <= mEndLocation.GetVerse() || chapter < mEndLocation.GetChapter())
							mInRange = true;
						}
					if (book > mStartLocation.GetBook() && book < mEndLocation.GetBook())
						mInRange = true;
					}
					}
				
				// Reaching exactly the end verse arms the stop, so that verse's text is still
				// captured and the next marker ends the parse.
				mStopAtNextVerse = (book == mEndLocation.GetBook() && chapter == mEndLocation.GetChapter() && verse == mEndLocation.GetVerse()) ? true : false;;
				if (mStopAtNextVerse && mCapturedVerseLimit > 1 && mCapturedVerses == 0)
					{
					mCapturedVerses = 1;
					mStopAtNextVerse = false;
					}
				}
		return(atEnd);
		}

	
	/**
	 * Record changes need no action, because InRange reads the parser's current record directly.
	 */
	public void NewRecord(int rec) { }
	
	public boolean StartHyperlinkRecOffsetTag(int rec, int off, int type, long DocId, int tagId)
		{
		boolean	atEnd = false;
		
		if (InRange())
	    	{
	    	// We are set up to capture words in hyperlink tags
	    	atEnd = AtEnd();
	    	}
		
		return(atEnd);
		}

	
	/**
	 * Clears the ignore flag whether or not the position is in range, which also ends the
	 * suppression set by StartHyperlinkAnchorToPubNote.
	 */
	public boolean EndHyperlinkRecOffsetTag(int classID)
		{
		boolean	atEnd = false;
		
		// Clear the ignore word flag and space the next word.
	    mIgnoreWord = false;
	    mAddSpace = true;
    	atEnd = AtEnd();
		
		return(atEnd);
		}

	/**
	 * Returns true in every case, so the end of the document ends any capture.
	 */
	public boolean EndOfDocument()
	   { 
	   return(true); 
	   }

	
	public boolean StartHyperlinkAnchorWithDocId(int wordId, long DocId, int type)
		{
		boolean	atEnd = false;
		
	   if (InRange())
	    	{
	    	// We are set up to capture words in hyperlink tags
	    	atEnd = AtEnd();
	    	}
		
		return(atEnd);
		}
	
	public boolean StartHyperlinkAnchorWithDocId(otString anchorName, long DocId, int tagId)
		{
		boolean	atEnd = false;
		
	   if (InRange())
	    	{
	    	// We are set up to capture words in hyperlink tags
	    	atEnd = AtEnd();
	    	}
		
		return(atEnd);
		}

	
	/**
	 * Note anchor text is suppressed until a callback that clears mIgnoreWord is reached; this
	 * runs even outside the range.
	 */
	public boolean StartHyperlinkAnchorToPubNote(int wordId, int tagId)
		{
		boolean	atEnd = false;
		
    	mIgnoreWord = true;
    	mAddSpace = true;
    	atEnd = AtEnd();
		
		return(atEnd);
		}

	/**
	 * Writes the verse number as digits. A leading number, one that would come before any text, is
	 * kept only when mIncludedLeadingVerseNumber is set.
	 */
	public boolean LiteralVerseNumber(int nextVerseNum)
		{
		boolean	atEnd = false;
		
		if (InRange())
	    	{
		   	if (mCaptureRawOnly == false && (mIncludedLeadingVerseNumber || mText.Length() > 0))
		   		mText.AppendInt(nextVerseNum);
	    	atEnd = AtEnd();
	    	}
		
		return(atEnd);
		}
	
	/**
	 * Input, list elements, wrap points, bold and italic tags add no text and only report AtEnd.
	 */
	public boolean StartInputTag(int inputType, int inputIndex)
		{
		return(AtEnd());
		}

	public boolean EndInputTag()
		{
		return(AtEnd());
		}

	public boolean ListElementTag(int ListOrderedType, int CurrentLevel, int ListElementCount, int ListType)
		{
		return(AtEnd());
		}

	public boolean StartWordWrapPointTag()
		{
		return(AtEnd());
		}

	public boolean StartBoldTag()
		{
		return(AtEnd());
		}
	
	public boolean EndBoldTag()
		{
		return(AtEnd());
		}

	public boolean StartItalicTag()
		{
		return(AtEnd());
		}
	
	public boolean EndItalicTag()
		{
		return(AtEnd());
		}

	/**
	 * Suppresses the verse number in raw capture, when verse numbers are off, or when it would
	 * lead the text and leading numbers are not wanted. It does not check InRange.
	 */
	public boolean StartVerseNumberTag()
		{
		if (mCaptureRawOnly || !mIncludeVerseNumbers)
			mIgnoreWord = true;
		
		if (!mIncludedLeadingVerseNumber && mText.Length() <= 0)
			mIgnoreWord = true;
		
		return(AtEnd());
		}
	
	/**
	 * The clear condition covers every case in which StartVerseNumberTag can set the flag. It then
	 * asks for a space so the verse number and the following word stay apart.
	 */
	public boolean EndVerseNumberTag()
		{
		if (mCaptureRawOnly || !mIncludedLeadingVerseNumber || !mIncludeVerseNumbers)
			mIgnoreWord = false;
	
		mAddSpace = true;
		mJustIgnoredWord = true;
		
		return(AtEnd());
		}

	/**
	 * Span, center and Jesus-words tags carry only styling, so they add no text.
	 */
	public boolean StartSpanTag(otColor fontcolor, int classId)
		{
		return(AtEnd());
		}
	
	public boolean EndSpanTag()
		{
		return(AtEnd());
		}

	public boolean StartJesusWordsTag()
		{
		return(AtEnd());
		}
	
	public boolean EndJesusWordsTag()
		{
		return(AtEnd());
		}

	public boolean StartCenterTag()
		{
		return(AtEnd());
		}
	
	public boolean EndCenterTag()
		{
		return(AtEnd());
		}

	/**
	 * The depth is raised before InRange so that the in-tag rule already applies. With root forms
	 * wanted and not placed after words, the dictionary word for strongsIndex is written at the
	 * tag's start.
	 */
	public boolean StartStrongsTag(int strongsType, int strongsIndex)
		{
		boolean	atEnd = false;
		mInStrongsOrMorphTag++;
		if (InRange())
	    	{
		    if (mUseRootFormsIfAvailable && !mInsertStrongsAfterWords && mIgnoreWord == false)
		    	{
			    char word[] = mTextEngine.GetDatabase().GetWord(strongsIndex, false);
			    if (mAddSpace)
			    	mText.Append(' ');
			    mAddSpace = true;
	    		mText.Append(word);
		    	}
	    	
	    	atEnd = AtEnd();
	    	}
		
		return(atEnd);
		}
	
	/**
	 * InRange is checked while the depth still counts this tag, and the depth is lowered in both
	 * branches. With insertStrongsAfterWords set, the dictionary word is written after the tagged
	 * word.
	 */
	public boolean EndStrongsTag(int strongsType, int strongsIndex)
		{
		boolean	atEnd = false;
		if (!InRange())
			mInStrongsOrMorphTag--;
		else
		{
			mInStrongsOrMorphTag--;
			if (mUseRootFormsIfAvailable && mInsertStrongsAfterWords && mIgnoreWord == false)
				{
				char word[] = mTextEngine.GetDatabase().GetWord(strongsIndex, false);
				if (mAddSpace)
					mText.Append(' ');
				mAddSpace = true;
				mText.Append(word);
				}
			atEnd = AtEnd();
		    }
		return(atEnd);
		}

	/**
	 * Clears lemmas left over from the previous tag, then loads the dictionary word for each lemma
	 * id when root forms are wanted, for RenderWord to append. Without root forms, a position out
	 * of range returns false before AtEnd is consulted.
	 */
	public boolean StartMorphologicalTag(int []morphFences, int numMorphFences, int strongsType, int []lemmas, int numLemmas, int []glpyhs, int offsets[], int language)
		{
		boolean	atEnd = false;
		mInStrongsOrMorphTag++;
		if (mLemmas != null)
			mLemmas.Clear();
		if (mUseRootFormsIfAvailable && mIgnoreWord == false)
		    	{
			if (mLemmas == null)
				mLemmas = new otMutableArray<otObject>();
			
			for (int i = 0; i<numLemmas; i++)
		    	{
		    	int wordId = lemmas[i];
		    	char lemma[] = mTextEngine.GetDatabase().GetWord(wordId, false);
		    	otString l = new otString(lemma);
		    	mLemmas.Append(l);
		    	
		    	}
		    	}
		else
			{
			if (!InRange())
				return(atEnd);
			}
		atEnd = AtEnd();
		return(atEnd);
		}

	
	/**
	 * Clearing here ties the loaded root forms only to the words inside this tag.
	 */
	public boolean EndMorphologicalTag()
		{
		boolean	atEnd = false;
		if (mLemmas != null)
			mLemmas.Clear();
		if (!InRange())
			mInStrongsOrMorphTag--;
		else
			{
			mInStrongsOrMorphTag--;
			atEnd = AtEnd();
			}

		return(atEnd);
		}

	/**
	 * Image and video tags add no text to the capture.
	 */
	public boolean ImageTag(int thumbnailRecordId, int thumbnailNumRecords, int fullImageRecordId, int fullImageNumRecords, int caption_header_flag)
		{
		return(AtEnd());
		}

	public boolean VideoTag(int videoRecordId, int thumbnailNumRecords, int caption_header_flag)
		{
		return(AtEnd());
		}

	/**
	 * Returns AtEnd only; mAddSpace is left unchanged, so the next word's spacing stays as it was.
	 */
	public boolean NoSpaceAfterWord()
		{
		return(AtEnd());
		}

   }
