/*
 * Loads the plain text of a document into one in-memory buffer, runs an OtmlParser over it, and
 * turns the parser's callbacks into calls on the inherited mParserListener. The whole text is
 * treated as a single record, numbered 0, and every offset is a character index into that buffer.
 * Parse reads from a caller-given offset, while ParseStartTag reads from the offset kept by
 * SetRecordAndOffset with mParseOnlyOneTag set. Callbacks that forward to the listener return its
 * result ORed with that flag, so during a single-tag parse they always return true. Tags with no
 * rendering here return false without touching the listener.
 */
package core.otReader.textRendering;

import core.otBook.bookDatabase.otDatabaseLocation;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.docBuilder.BuildMessageLog;
import core.otReader.docBuilder.OtmlParser;
import core.otReader.docBuilder.OtmlParserListener;
import core.otReader.docBuilder.OtmlTagAttribute;

// This class is to render OTML pages

public class TextEngineOTMLParser extends TextEngineDataParser implements OtmlParserListener
{
	/**
	 * Holds the entire document text that every parse reads. Only Open fills it, and only for
	 * plain-text documents, so otherwise it keeps its earlier content, which starts empty.
	 */
	protected otString mOTMLText = new otString();
	/**
	 * The parser is built with this object as its listener, so the tag and word callbacks below
	 * are driven by mOTMLParser.parse.
	 */
	protected OtmlParser mOTMLParser = new OtmlParser( this );
	/**
	 * Shared log instance, passed unchanged to every parse call.
	 */
	protected BuildMessageLog	mMsgLog;
	/**
	 * Reusable scratch location, overwritten on each Bible hyperlink by StartBibleHyperlinkTag.
	 */
	protected otBookLocation mLocation = new otBookLocation();
	/**
	 * Character offset where ParseStartTag begins. Only SetRecordAndOffset writes it, and the
	 * record number is dropped because there is just one record.
	 */
	protected int		 mStartRenderingOffset;



	/**
	 * Both name methods build a new char array on each call, ending in a '\0' terminator like the
	 * literal strings compared elsewhere in this class.
	 */
	public static char[] ClassName() {return "TextEngineOTMLParser\0".toCharArray();}
	public char[] GetClassName() {return "TextEngineOTMLParser\0".toCharArray();}
	
	/**
	 * Turns on newline conversion in the parser and starts in full-parse mode, so listener results
	 * alone decide callback return values.
	 */
	public TextEngineOTMLParser()
	{
		mMsgLog = BuildMessageLog.Instance();
		mOTMLParser.SetConvertNewLinesToBRTags( true );
		mParseOnlyOneTag = false;
	}
	
	/**
	 * A document that is not plain text leaves mOTMLText unchanged, so later parses read whatever
	 * text was loaded before.
	 */
	public void Open( otDocument doc )
	{
		if( doc.IsPlainTextDocument() )
		{
			mOTMLText.Strcpy(doc.GetPlainText());
		}
	}
	/**
	 * Nothing is held open, so closing has no work to do.
	 */
	public void	 Close() {}
	/**
	 * bookRecordIndex is ignored because all text is record 0. The single-tag flag is cleared
	 * first, so a preceding ParseStartTag cannot force callbacks to return true here.
	 */
	public void		Parse( int bookRecordIndex, int bookOffset )
	{
		mParseOnlyOneTag = false;
		mOTMLParser.parse( mOTMLText, mMsgLog, bookOffset);
		// End of document is signalled only when the parser's read index has reached or passed the
		// text length. For example, with 500 characters, stopping at index 500 calls
		// EndOfDocument, while stopping at 320 does not.
		if( mOTMLParser.GetStringDatasourceIndex() >= mOTMLText.Length() )
			mParserListener.EndOfDocument();
	}
	/**
	 * Only the very start of the text, record 0 at offset 0, counts as a jump point.
	 */
	public boolean		 IsLJPoint( int ljRecord, int ljOffset )
	{
		return ljRecord == 0 && ljOffset == 0;
	}
	/**
	 * Every query answers with record 0, offset 0 and true, whatever the current location or
	 * includeCurrentLocation, matching IsLJPoint.
	 */
	public boolean GetPreviousLJTag( int currRecord, int currOffset, otDatabaseLocation ljLocation, boolean includeCurrentLocation )
	{
		ljLocation.mOffset = 0;
		ljLocation.mRecord = 0;
		return true;
	}
	public void GetNextWordAfterLocation(otBookLocation location){}
	/**
	 * ljRecord is ignored. With mParseOnlyOneTag set, the first forwarding callback returns true
	 * no matter what the listener answers. The start offset comes from mStartRenderingOffset, so
	 * SetRecordAndOffset must be called first.
	 */
	public boolean		 ParseStartTag( int ljRecord )
	{
		mParseOnlyOneTag = true;
		mOTMLParser.parse( mOTMLText, mMsgLog, mStartRenderingOffset);
		return true;
	}
	/**
	 * When the parser reports no positive tag size, as after a plain word, the size is the span
	 * from the word's start to the parser's read index. For example, start 40 and index 47 give 7.
	 */
	public int			 GetSizeOfCurrentTag()
	{
		int tagSize = mOTMLParser.GetCurrentTagSize();
		if( tagSize <= 0 )
			tagSize = mOTMLParser.GetStringDatasourceIndex()-mOTMLParser.GetStartOfWordIndex();
		return tagSize;
	}
	/**
	 * With a single record, the record size is the full text length, the same value
	 * GetTextRecordSize returns.
	 */
	public int			 GetCurrentRecordSize()
	{
		return mOTMLText.Length();
	}
	public void ToggleRevealDBCodes(){ }
	public int	GetRecord(){return 0;}
	/**
	 * Current position is the start index of the word the parser last reached, within record 0.
	 */
	public int	GetOffset(){return mOTMLParser.GetStartOfWordIndex();}
	public int	GetFindRecord(){return 0;}
	public int	GetFindOffset(){return 0;}
	
	
	
	public void		SetFindRecord( int findRecord ){}
	public void		SetFindOffset( int findOffset ){}
	public void		SetFindEndOfFirstWord ( boolean findEndOfFirstWord ){}
	public void		MoveByteParserToNextWord(){}
	/**
	 * Only the offset is kept, and it becomes the starting point of the next ParseStartTag.
	 */
	public void		SetRecordAndOffset( int record, int offset ){mStartRenderingOffset = offset;}
	public int		GetStartTextRecord(){return 0;}
	/**
	 * All text lives in one record, so the count is fixed at 1 and the first record is 0.
	 */
	public int		GetNumberTextRecords(){return 1;}
	public int		GetTextRecordSize( int record ) {return mOTMLText.Length();}

	/**
	 * Set only by ParseStartTag and cleared by Parse and the constructor. It is ORed into the
	 * return value of each forwarding callback.
	 */
	protected boolean mParseOnlyOneTag;
	
	public void SetLineNumber( int lineNumber ){}
	public boolean AddVerseLocation( int book, int chapter, int verse ){return false;}
	// Tags
    public boolean OtmlVerseTag(char[] strTagStart){return false;}
    /**
     * Sends the word's characters to the listener with false as the second argument.
     */
    public boolean Word(otString word){return mParserListener.RenderWord(word.GetWCHARPtr(), false) || mParseOnlyOneTag;}
    /**
     * Whitespace is not forwarded to the listener.
     */
    public boolean WhiteSpace(){return false;}
    public boolean PunctuationLiteral(char literal){return mParserListener.Literal(literal) || mParseOnlyOneTag;}
    /**
     * NoSpaceAfterWord runs first so the literal attaches to the previous word. Its own result is
     * discarded, and only the Literal result, ORed with the flag, is returned.
     */
    public boolean PunctuationLiteralNoSpaceBefore(char literal){mParserListener.NoSpaceAfterWord();return mParserListener.Literal(literal) || mParseOnlyOneTag;}
    /**
     * This structural, metadata and attribute-only tag callback, like the others that return
     * false, does nothing for rendering here.
     */
    public boolean StartHTMLTag(){return false;}
    public boolean EndHTMLTag(){return false;}
    public boolean StartHeadTag(){return false;}
    public boolean EndHeadTag(){return false;}
    public boolean StartBodyTag(){return false;}
    public boolean EndBodyTag(){return false;}
    public boolean Publisher(otString text){return false;}
    public boolean Description(otString text){return false;}
    public boolean Editor(otString editorName){return false;}
    public boolean TitleTag(otString title){return false;}
    public boolean CoverImageTag(otString imageName){return false;}
    public boolean AbbrevTitleTag(otString shortTitle){return false;}
    public boolean CopyrightTag(otString copyrightStr){return false;}
    public boolean CopyrightTagStart(boolean bFromPreOpen){return false;}
    public boolean StartPopupShortCopyrightOnFirstTimeUsage(boolean bProtected){return false;}
    public boolean EndPopupShortCopyrightOnFirstTimeUsage(otString frontBackMatter){return false;}
    public boolean DoDownloadOnFirstLoad(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean DRMPolicy(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean DoOpenTOCOnLoad(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean UserCategoryTag(otString userCategory){return false;}
    public boolean UserCategory02Tag(otString userCategory){return false;}
    public boolean DocIdOfDefaultDictionary(otString docId){return false;}
    public boolean CategoryTag(otString category){return false;}
    public boolean AuthorTag(otString authorName){return false;}
    public boolean HandheldTitleTag(otString title){return false;}
    public boolean PublisherNotesFile(otString pubNotesId, boolean handSetFile){return false;}
    public boolean PublisherNotesFile(otMutableArray<OtmlTagAttribute> tagAtts){return false;}
    public boolean CrossReferencesFile(otString xrefNotesId){return false;}
    public boolean AuxInfoFile(otString auxInfoId){return false;}
    public boolean PDBOutputFileNameTag(otString pdbOutputFileName){return false;}
    public boolean DatabaseProductRegistrationTag(otString regStr){return false;}
    public boolean DocumentVersionTag(otString versionText){return false;}
	 public boolean UnicodeEncodedWord( otString word ){return false;}
	 public boolean VideoFileTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean StartMetaTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndMetaTag(){return false;}
     /**
      * Verse number start and end are forwarded directly, with the single-tag override.
      */
     public boolean StartVerseNumberTag(){return mParserListener.StartVerseNumberTag() || mParseOnlyOneTag;}
     public boolean EndVerseNumberTag(){return mParserListener.EndVerseNumberTag() || mParseOnlyOneTag;}
     public boolean StartAnchorTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     /**
      * The dotted book.chapter.verse note is parsed into mLocation, and each part is narrowed to a
      * byte, so values above 127 wrap negative. For example, 200 becomes -56. A fixed 0L is passed
      * as the first listener argument.
      */
     public boolean StartBibleHyperlinkTag(otString bcvNoteStr)
     {
   		 mLocation.ParseBCVNoteFromDotNotation( bcvNoteStr.GetWCHARPtr() );
   		 byte bBook = (byte)mLocation.GetBook();
   		 byte bChapter = (byte)mLocation.GetChapter();
   		 byte bVerse = (byte)mLocation.GetVerse();
   		 return mParserListener.StartHyperlinkBibleTag( 0L, bBook, bChapter, bVerse) || mParseOnlyOneTag;
     }
     public boolean EndBibleHyperlinkTag(){return mParserListener.EndHyperlinkBibleTag() || mParseOnlyOneTag;}
     /**
      * Scans every attribute, and a later duplicate overwrites an earlier one. The names anchor
      * and type are matched case-sensitively and docid case-insensitively. Type values are
      * compared ignoring case and mapped to codes 1, 2, 4, 5, 6 or 7, and an unrecognised type
      * leaves the code unchanged. For example, anchor="n12" type="PubNote" docid="345" calls
      * StartHyperlinkAnchorWithDocId with n12, 345 and 1.
      */
     public boolean StartHyperlinkTag(otMutableArray<OtmlTagAttribute> attArray)
     {
	     otString pAnchorName = null;
	     int xroType = 0;
	     int docId = 0;
	     for( short i = 0; i < attArray.Length(); i++ )
	     {
	    	OtmlTagAttribute att = attArray.GetAt(i);
			if(  att.name.Equals( "anchor\0".toCharArray() ) )
			{
				pAnchorName = att.value; 
			}
			else if( att.name.Equals( "type\0".toCharArray() ) )
			{
				otString pType = att.value; 
				if( pType.EqualsIgnoreCase( "PubNote\0".toCharArray() ) )
					xroType = 1;
				else if( pType.EqualsIgnoreCase( "Navigation\0".toCharArray() ) )
					xroType = 2;
				else if( pType.EqualsIgnoreCase( "KjvStrongs\0".toCharArray() ) )
					xroType = 4;
				else if( pType.EqualsIgnoreCase( "NasbStrongs\0".toCharArray() ) )
					xroType = 5;
				else if( pType.EqualsIgnoreCase( "CwsbMorphology\0".toCharArray() ) )
					xroType = 6;
				else if( pType.EqualsIgnoreCase( "CwsbStrongs\0".toCharArray() ) )
					xroType = 7;
			}
			else if( att.name.EqualsIgnoreCase( "docid\0".toCharArray() ) )
			{
				// The literal pubNoteDocId value is skipped, so docId stays 0 unless another docid
				// attribute supplies a number.
				if( !att.value.EqualsIgnoreCase( "pubNoteDocId\0".toCharArray() ) )
				{
					docId = att.value.ToDWord();
				}
			}
	     }
	     // The listener is called only with a positive docId and an anchor. Otherwise false is
	     // returned with no listener call. The single-tag flag is not ORed into this result.
	     boolean returnValue = false;
	     if( docId > 0 && pAnchorName != null )
	    	 returnValue = mParserListener.StartHyperlinkAnchorWithDocId( pAnchorName, docId, xroType);
		 return returnValue;
     }
     /**
      * Forwards with a fixed argument and returns the listener result directly, without the
      * single-tag override.
      */
     public boolean EndHyperlinkTag(){return mParserListener.EndHyperlinkRecOffsetTag( 538 );}
     public boolean StartJpgTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndJpgTag(){return false;}
     public boolean ProcessVerseAnchor(OtmlTagAttribute att){return false;}
     public boolean ProcessGeneralAnchor(OtmlTagAttribute att){return false;}
     /**
      * Bold start ignores its attributes and forwards directly, as the end tag does.
      */
     public boolean StartBoldTag(otMutableArray<OtmlTagAttribute> attArray){return mParserListener.StartBoldTag() || mParseOnlyOneTag;}
     public boolean EndBoldTag(){return mParserListener.EndBoldTag() || mParseOnlyOneTag;}
     public boolean StartBigTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndBigTag(){return false;}
     public boolean StartQuoteTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndQuoteTag(){return false;}
     /**
      * Line breaks, whatever their attributes, become a BrTag call on the listener.
      */
     public boolean LineBreakTag(otMutableArray<OtmlTagAttribute> attArray){return mParserListener.BrTag() || mParseOnlyOneTag;}
     public boolean StartHorizontalRuleTag(otMutableArray<OtmlTagAttribute> attArray, otString textAfterTag){return false;}
     /**
      * Center start ignores its attributes and forwards directly, as the end tag does.
      */
     public boolean StartCenterTag(otMutableArray<OtmlTagAttribute> attArray){return mParserListener.StartCenterTag() || mParseOnlyOneTag;}
     public boolean EndCenterTag(){return mParserListener.EndCenterTag() || mParseOnlyOneTag;}
     public boolean StartInputTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndInputTag(){return false;}
     public boolean StartPageTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndPageTag(){return false;}
     /**
      * Subscript, superscript and small-caps start and end tags forward directly to the listener's
      * matching calls.
      */
     public boolean StartSubTag(){return mParserListener.StartSubTag() || mParseOnlyOneTag;}
     public boolean EndSubTag(){return mParserListener.EndSubTag() || mParseOnlyOneTag;}
     public boolean StartSupTag(){return mParserListener.StartSupTag() || mParseOnlyOneTag;}
     public boolean EndSupTag(){return mParserListener.EndSupTag() || mParseOnlyOneTag;}
     public boolean StartSmallCapsTag(){return mParserListener.StartSmallCapsTag() || mParseOnlyOneTag;}
     public boolean EndSmallCapsTag(){return mParserListener.EndSmallCapsTag() || mParseOnlyOneTag;}
     /**
      * Chapter attributes are dropped, and the listener always receives null.
      */
     public boolean StartChapterTag(otMutableArray<OtmlTagAttribute> attArray){ return mParserListener.StartChapterTag(null) || mParseOnlyOneTag;}
     /**
      * Poetry attributes are dropped, and the listener always receives the fixed argument 1.
      */
     public boolean StartPoetryTag(otMutableArray<OtmlTagAttribute> attArray){return mParserListener.StartPoetryTag(1) || mParseOnlyOneTag;}
     public boolean EndPoetryTag(){return mParserListener.EndPoetryTag() || mParseOnlyOneTag;}
     /**
      * The start and end of words of Jesus forward directly, and the start tag's attributes are
      * ignored.
      */
     public boolean StartJesusWordsTag(otMutableArray<OtmlTagAttribute> attArray){return mParserListener.StartJesusWordsTag() || mParseOnlyOneTag;}
     public boolean EndJesusWordsTag(){return mParserListener.EndJesusWordsTag() || mParseOnlyOneTag;}
     public boolean StartCiteTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndCiteTag(){return false;}
     public boolean StartCodeTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndCodeTag(){return false;}
     public boolean StartKDBTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndKDBTag(){return false;}
     public boolean StartTTTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndTTTag(){return false;}
     public boolean StartSampTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndSampTag(){return false;}
     public boolean StartDDTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndDDTag(){return false;}
     public boolean StartDeleteTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndDeleteTag(){return false;}
     public boolean StartStrikeTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndStrikeTag(){return false;}
     public boolean StartDfnTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndDfnTag(){return false;}
     public boolean StartDivTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndDivTag(){return false;}
     public boolean StartEmTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndEmTag(){return false;}
     /**
      * The first halign attribute whose value is exactly left, center or right decides the
      * alignment code: 1, 2 or 3. The method returns at once on that match. An halign with any
      * other value is skipped and the scan goes on. Without a match the alignment defaults to 1.
      * For example, level 2 with halign="center" calls StartHeadingTag(2, 2).
      */
     public boolean StartHeaderTag(int headingLevel, otMutableArray<OtmlTagAttribute> attArray)
 	{
		if( attArray.Length() != 0 )
		{
			for( short i = 0; i < attArray.Length(); i++ )
			{
		    	OtmlTagAttribute att = attArray.GetAt(i);
				if(  att.name.Equals( "halign\0".toCharArray() ) )
				{
					if( att.value.Equals( "left\0".toCharArray() ) )
					{
						if( mParserListener.StartHeadingTag(headingLevel, 1) || mParseOnlyOneTag)
							return true;
						else
							return false;
					}
					else if( att.value.Equals( "center\0".toCharArray() ) )
					{
						if( mParserListener.StartHeadingTag(headingLevel, 2) || mParseOnlyOneTag)
							return true;
						else
							return false;
					}
					else if( att.value.Equals( "right\0".toCharArray() ) )
					{
						if( mParserListener.StartHeadingTag(headingLevel, 3) || mParseOnlyOneTag)
							return true;
						else
							return false;
					}
				}
			}
		}
		// Reached with no attributes or no matching halign, so left alignment, code 1, is used.
		if( mParserListener.StartHeadingTag(headingLevel, 1) || mParseOnlyOneTag)
			return true;
		else
		    return false;
	} 
     /**
      * The heading level is passed through unchanged so the listener can pair it with the start
      * tag.
      */
     public boolean EndHeaderTag(int headingLevel){return mParserListener.EndHeadingTag(headingLevel) || mParseOnlyOneTag;}
     public boolean StartHRTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndHRTag(){return false;}
     /**
      * Italic start ignores its attributes, and the end tag forwards directly.
      */
     public boolean StartItialicsTag(otMutableArray<OtmlTagAttribute> attArray){return mParserListener.StartItalicTag() || mParseOnlyOneTag;}
     public boolean EndItalicsTag(){return mParserListener.EndItalicTag()|| mParseOnlyOneTag;}
     /**
      * A paragraph start becomes one ParagraphTag call on the listener. The paragraph end is not
      * forwarded.
      */
     public boolean StartParagraphTag(otMutableArray<OtmlTagAttribute> attArray){return mParserListener.ParagraphTag() || mParseOnlyOneTag;}
     public boolean EndParagraphTag(){return false;}
     public boolean StartHyperlinkURLTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
     public boolean EndHyperlinkURLTag(){return false;}
     public boolean StartImageTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean EndImageTag() {return false;}
	public boolean VideoTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean StartSmallImageTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean StartTextBoxTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean EndTextBoxTag(){return false;}
	public boolean StartTOCTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean EndTOCTag(){return false;}
	public boolean TOCPointTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean StartWordWrapPointTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean EndWordWrapPointTag(){return false;}
    public boolean StartOrderedListTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean EndOrderedListTag(){return false;}
    public boolean StartFormattedListTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean EndFormattedListTag(){return false;}
    public boolean StartUnformattedListTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean EndUnformattedListTag(){return false;}
    public boolean StartListElementTag(otMutableArray<OtmlTagAttribute> attArray, otString textAfterTag){return false;}
    public boolean EndListElementTag(){return false;}
    public boolean StartStrongsTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean EndStrongsTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean StartConvert30FontTag( int fontTagFontType ){ return false; }
	public boolean EndConvert30FontTag(){ return false; }
    
    /**
     * The last lang attribute wins, compared ignoring case. Both Greek names map to 3, and a
     * missing or unrecognised language gives 0. The id is a local variable, so nothing carries
     * over between font tags. For example, lang="biblicalhebrewunicode" sends 2.
     */
    public boolean StartFontTag(otMutableArray<OtmlTagAttribute> attArray)
    {
        otString pLanguageName = null;
        for( short i = 0; i < attArray.Length(); i++ )
        {
	    	OtmlTagAttribute att = attArray.GetAt(i);
			if( att.name.EqualsIgnoreCase("lang\0".toCharArray()) )
            {
                pLanguageName = att.value;
            }
        }
        
        int mFontTagLanguageId;
        if( pLanguageName == null )
            mFontTagLanguageId = 0;
        else if( pLanguageName.EqualsIgnoreCase("Roman\0".toCharArray()) )
            mFontTagLanguageId = 1;
        else if( pLanguageName.EqualsIgnoreCase("ArabicUnicode\0".toCharArray()) )
            mFontTagLanguageId = 6;
        else if( pLanguageName.EqualsIgnoreCase("BiblicalHebrewGlyph\0".toCharArray()) )
            mFontTagLanguageId = 4;
        else if( pLanguageName.EqualsIgnoreCase("BiblicalHebrewUnicode\0".toCharArray()) )
            mFontTagLanguageId = 2;
        else if( pLanguageName.EqualsIgnoreCase("BiblicalGreekUnicode\0".toCharArray()) )
            mFontTagLanguageId = 3;
        else if( pLanguageName.EqualsIgnoreCase("BiblicalGreekGlyph\0".toCharArray()) )
            mFontTagLanguageId = 3;
        else
            mFontTagLanguageId = 0;
        return mParserListener.StartFontTag( mFontTagLanguageId ) || mParseOnlyOneTag;
    }
    /**
     * textAfterTag is ignored, and only the end-of-font call reaches the listener.
     */
    public boolean EndFontTag(otString textAfterTag)
    {
        return mParserListener.EndFontTag() || mParseOnlyOneTag;
    }	public boolean StartMorphologyTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean EndMorphologyTag(){return false;}
	public boolean StartDictionaryEntryTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean EndDictionaryEntryTag(){return false;}
    
    /**
     * Splits a pipe-separated list of numbers into an int array whose count is one more than the
     * number of pipes. Empty input reports length 0 and returns null. A field that fails IsNumber
     * lowers the reported length by 2 from the full count and returns null. For example,
     * "12|34|56" gives [12, 34, 56] with length 3.
     */
    public int[] ParseWordPipeArrayDeleteArray(otString strArray, otDword lengthOut)
    {
    	lengthOut.SetValue( 0 );
    	if( strArray.Length() == 0 )
    		return null;
    	otString temp = new otString();
    	lengthOut.SetValue( strArray.CountOccurancesOf('|') + 1 );
        int[] wArray = new int[lengthOut.GetValue()];
        int indexOfPipe = 0;
        
        for( int i = 0; i < lengthOut.GetValue(); i++ )
        {
        	// The search for the next pipe starts one past the current field start. With no later
        	// pipe, the field runs to the end of the string.
        	int nextPipe = strArray.IndexOf(indexOfPipe+1, '|');
			if( nextPipe < 0 )
				nextPipe  = strArray.Length();
        	// temp is refilled from the full string before each cut, so indexOfPipe and nextPipe
        	// always index the original string.
        	temp.Strcpy( strArray );
        	temp.SetToSubstring(indexOfPipe, nextPipe - indexOfPipe );
			if( !temp.IsNumber() )
			{
				lengthOut.SetValue( lengthOut.GetValue() - 2 );
				return null;
			}
			int dWord = temp.ToDWord();
			wArray[i] = dWord;
			indexOfPipe = nextPipe+1;
        }
    	return wArray;
    }
    
    /**
     * Accepts only the glyphs, offsets, word and width attributes, and any other attribute
     * invalidates the tag. Glyphs and offsets are parsed as pipe lists and must report equal
     * counts. For example, glyphs="10|11|12" offsets="0|5|9" width="14" sends glyphs [10, 11, 12],
     * offsets [0, 5, 9, 14] and length 3.
     */
    public boolean GlyphWordTag(otMutableArray<OtmlTagAttribute> attArray)
    {
        int[] glyphArray = null;
        int[] offsetArray = null;
        int arrayLen = -1;
        int strWidth = -1;
        otString word = null;
        boolean isValidGlyphWordTag = true;
        for( short i = 0; i < attArray.Length(); i++ )
        {
	    	OtmlTagAttribute att = attArray.GetAt(i);
			if( att.name.EqualsIgnoreCase("glyphs\0".toCharArray()) )
            {
                otString glyphsStr = att.value;
                otDword temp = new otDword();
                glyphArray = ParseWordPipeArrayDeleteArray( glyphsStr, temp );
                if( temp.GetValue() == -2 )
                {
                	isValidGlyphWordTag = false; // an entry is not a number
                }
                if( arrayLen >= 0 && temp.GetValue() != arrayLen )
                	isValidGlyphWordTag = false; // arrays do not match lengths
                arrayLen = temp.GetValue();
            } 
            else if( att.name.EqualsIgnoreCase("offsets\0".toCharArray()) )
            {
            	otString offsetStr = att.value;
                otDword temp = new otDword();
                offsetArray = ParseWordPipeArrayDeleteArray( offsetStr, temp );
                if( temp.GetValue() == -2 )
                {
                	isValidGlyphWordTag = false; // an entry is not a number
                }
                if( arrayLen >= 0 && temp.GetValue() != arrayLen )
                	isValidGlyphWordTag = false; // arrays do not match lengths
                arrayLen = temp.GetValue();
            }
            else if( att.name.EqualsIgnoreCase("word\0".toCharArray()) )
            {
                word = att.value;
            }
            else if( att.name.EqualsIgnoreCase("width\0".toCharArray()) )
            {
            	strWidth = att.value.ToDWord();
            }
            else
            {
            	isValidGlyphWordTag = false; // unsupported attribute here
            }
        }
        // Either array or the word missing, or a width of 0, invalidates the tag. A width that was
        // never given stays -1 and is not caught by this check.
        if( glyphArray == null || offsetArray == null || word == null || strWidth == 0)
        {
            isValidGlyphWordTag = false;
        }
        boolean returnValue;
        if( isValidGlyphWordTag )
        {
	        // The offsets array is copied into one a slot longer, with the width appended as the
	        // final entry. arrayLen counts only the glyphs, so it excludes that extra slot.
	        int [] offsetsWithWidth = new int[arrayLen+1];
	        System.arraycopy(offsetArray, 0, offsetsWithWidth, 0, arrayLen);
	        offsetsWithWidth[arrayLen] = strWidth;
	        returnValue = mParserListener.GlyphWordTag( glyphArray, offsetsWithWidth, arrayLen );
        }
        else
        	returnValue = false;
        return returnValue;
    }
	/**
	 * These record-size, language-category, font-group and compatibility settings are ignored
	 * during rendering.
	 */
	public boolean SetTextRecordSizeInBytes(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean PrimaryUserLanguageCategory(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean PrimaryDisplayFontGroup(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean Set_bBr40_OTML_UTF_8_Compatable(boolean Br40_OTML_UTF_8_Compatable){return false;}
	
    /**
     * Small, span, underline and variable markup is not rendered here, and the tags return false.
     */
    public boolean StartSmallTag(otMutableArray<OtmlTagAttribute> attArray){return false;} 
    public boolean EndSmallTag(){return false;}
	public boolean StartSpanTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean EndSpanTag(){return false;}
	public boolean StartUnderineTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean EndUnderlineTag(){return false;}
	public boolean StartULTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean EndULTag(){return false;}
	public boolean StartVariableTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean EndVariableTag(){return false;}
	/**
	 * Maps to the listener's NoSpaceAfterWord, with the single-tag override.
	 */
	public boolean AddNoSpaceBeforeWord(){return mParserListener.NoSpaceAfterWord() || mParseOnlyOneTag;}
	public boolean StartDoNothingTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
	public boolean EndDoNothingTag(){return false;}
	/**
	 * Table, content and interlinear structure is ignored, and each tag returns false.
	 */
	public boolean StartTableTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean EndTableTag(){return false;}
	public boolean StartTableRowTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean EndTableRowTag(){return false;}
	public boolean StartTableDataTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean EndTableDataTag(){return false;}
	public boolean StartContentTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean EndContentTag(){return false;}
	public boolean StartInterlinearTag(otMutableArray<OtmlTagAttribute> attArray){return false;}
    public boolean EndInterlinearTag(){return false;}
	public boolean StartInterlinearVerseTag(){return false;}
    public boolean EndInterlinearVerseTag(){return false;}
	/**
	 * These page-break, NU and section markers are ignored here.
	 */
	public boolean MBP_PageBreakTag(){return false;}
	public boolean MBP_StartNUTag(){return false;}
    public boolean MBP_EndNUTag(){return false;}
	public boolean MBP_StartSectionTag(){return false;}
    public boolean MBP_EndSectionTag(){return false;}
	/**
	 * Parse tags are ignored, and the class ends with no rendering for them.
	 */
	public boolean StartParseTag(otMutableArray<OtmlTagAttribute> attArray) { return false; }
	public boolean EndParseTag() { return false; }
}
