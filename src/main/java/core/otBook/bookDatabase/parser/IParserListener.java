package core.otBook.bookDatabase.parser;

import core.otFoundation.graphics.otColor;
import core.otFoundation.util.otString;

/**
 * Callbacks for content found while parsing book records. The interface fixes no call order and
 * gives no meaning to the boolean results.
 */
public interface IParserListener
{
	// New record started
	void         NewRecord(int recordIndex);

	// List items for the three list types
	boolean        ListElementTag(int level, int number, int listType, int style);
	boolean        EndListFormatted(int level);
	boolean        EndListOrdered(int level);
	boolean        EndListUnformatted(int level);
	boolean        StartListFormatted(int level);
	boolean        StartListOrdered(int level);
	boolean        StartListUnformatted(int level);

	// Record/offset hyper-link
	void FoundRecordAndOffset();
	boolean		EndHyperlinkRecOffsetTag(int record);
	/**
	 * Record, offset and length are ints, but docId is a 64-bit long, as in the other link calls.
	 */
	boolean		StartHyperlinkRecOffsetTag(int record, int offset, int length, long docId, int tag);

	// URL hyper-link
	boolean        EndHyperlinkURLTag();
	boolean        StartHyperlinkURLTag(int startRecordIndex, int startOffset);

	// Indicate verse containing word location (book, chapter, verse)
	boolean VerseLocationMarker(int book, int chapter, int verse);

	// Bible hyper-link
	boolean        EndHyperlinkBibleTag();
	boolean        StartHyperlinkBibleTag(long docId, int book, int chapter, int verse);

	// Hyper-link to a published note
	boolean        StartHyperlinkAnchorToPubNote(int book, int chapter);

	// Hyper-links to a tag
	boolean        StartHyperlinkAnchorWithDocId(int verse, long _htmlDocId, int tag);
	/**
	 * Overload of the one above that names the anchor by string instead of by verse number.
	 */
	boolean        StartHyperlinkAnchorWithDocId(otString anchor, long _htmlDocId, int tag);

	// Was a word added with the NoSpaceAfterWord token? i.e. omit the space between this and the next word
	boolean  NoSpaceAfterWord();

	// Input tag
	boolean        EndInputTag();
	boolean        StartInputTag(int style, int type);

	// Reveal raw database codes
	boolean		RevielLiteralDBCode(char[] code);
	/**
	 * These calls, like RevielLiteralDBCode, receive the raw database code as a char array rather
	 * than parsed values.
	 */
	boolean		RevielStartTagDBCode(char[] code);
	boolean		RevielEndTagDBCode(char[] code);
	boolean		RevielWordDBCode(char[] code);
	boolean		RevielNoSpaceAfterWordDBCode(char[] code);
	boolean		RevielLocationDBCodes(char[] code);

	// Literal character support
	boolean        Literal(char cLiteral);

	// Literal verseNumber support
	boolean		LiteralVerseNumber(int nVerseNum);

	// Render word support
	boolean        RenderWord(char[] cWord, boolean fNoSpaceAfterWord);
	/**
	 * Passes the word as an int code instead of the char array that RenderWord takes.
	 */
	boolean        RenderCompressedWord(int wc);
	boolean DecompressWord();

	// Glyph word support
	boolean GlyphWordTag(int[] glyphs, int[] advances, int count);

    // Horizontal rule tag
	boolean HrTag(int height, int width);

    // Image support
	boolean        ImageTag(int imageId, int width, int height, int hspace, int vspace);

    // Video support
	boolean		VideoTag(int videoIndex, int width, int height);

    // Sup and sub support
	boolean StartSubTag();
	boolean EndSubTag();
	boolean StartSupTag();
	boolean EndSupTag();

	// Parse tags
	boolean        EndParseTag(int nStartWord, int nStartRecord, int nStartOffset, int nBook, int nChapter, int nVerse, int sizeBump, int nEndWord, long dwDocId, int leftHandTag);
	/**
	 * Takes the same parameters as EndParseTag above, so an implementation can match the two.
	 */
	boolean        StartParseTag(int nStartWord, int nStartRecord, int nStartOffset, int nBook, int nChapter, int nVerse, int sizeBump, int nEndWord, long dwDocId, int leftHandTag);

    // Interlinear tags
	boolean        EndInterlinearTag();
	boolean        EndInterlinearVerseTag();
	boolean        StartInterlinearTag(int nVerseCount, int fOriginalLanguageLeftJustified);
	boolean StartInterlinearVerseTag();

    // Table support
	boolean        EndTableDataTag();
	boolean        EndTableRowTag();
	boolean        EndTableTag();
	boolean        StartTableDataTag(int colSpan, int rowSpan, int width, int bgcolor);
	boolean        StartTableRowTag(int rowAlign);
	boolean        StartTableTag(int align, int border, int cellPadding, int cellSpacing);

	// Content tag support
	boolean		EndContentTag();
	/**
	 * nReserved1 and nReserved2 are part of the signature, so every implementation must accept
	 * them.
	 */
	boolean		StartContentTag(int nBook, int nParagraphIndex, int nRecordIndex, int nOffset,
							int nParagraphId, int nTreeLevel, int nReserved1, int nReserved2);

	// Page tag support
	boolean        EndPageTag();
	boolean        StartPageTag(int nNumber, int nLabelIdOffset);

	// Bold and italic tags
	boolean        EndBoldTag();

	boolean        EndItalicTag();
	boolean        StartBoldTag();
	boolean        StartItalicTag();

	// Center and paragraph tag support
	boolean        EndCenterTag();
	/**
	 * There is no StartParagraphTag. The nearest calls are the ParagraphTag overloads at the end.
	 */
	boolean        EndParagraphTag();
	boolean        StartCenterTag();

	// Support for the Jesus words feature
	boolean        EndJesusWordsTag();
	boolean        StartJesusWordsTag();

	// Font tag
	boolean        EndFontTag();
	boolean        StartFontTag(int nFontId);
	
	// Span tag
	boolean        EndSpanTag();

	boolean        BrTag();

	// Heading tag support
	boolean EndHeadingTag(int level);
	boolean StartHeadingTag(int level, int style);

	// Verse number tag support
	boolean        EndVerseNumberTag();
	boolean        StartVerseNumberTag();

	// Word wrap point support
	boolean        StartWordWrapPointTag();

	// Strongs support
	boolean        EndStrongsTag(int nStrongNum, int nVerse);
	boolean        StartStrongsTag(int nStrongNum, int nVerse);

	// Morphological support
	boolean        EndMorphologicalTag();
	/**
	 * The Strongs and index data come as int arrays next to nNumStrongs. Their lengths are not
	 * fixed by this interface.
	 */
	boolean        StartMorphologicalTag(int[] nMorphCode, int nNumStrongs, int flags, int[] nStrongsBits, int nBookId, int[] leftIndex, int[] rightIndex, int nVerse);

	// Search results highlighting support
	boolean        EndCurrentHitSearchResultsMatch();
	boolean        EndOfDocument();
	boolean        EndSearchResultsMatch();
	boolean        StartCurrentHitSearchResultsMatch();
	boolean        StartSearchResultsMatch();

    // Small caps support
	boolean EndSmallCapsTag();
	boolean StartSmallCapsTag();

    // Chapter tag support
	boolean StartChapterTag(otString otChapter);

    // Start span tag with a color and alpha
	boolean StartSpanTag(otColor color, int alpha);

	// Poetry tags
	boolean EndPoetryTag();
	boolean StartPoetryTag(int indent);
	
	/**
	 * Two overloads, one with an indent. Implementations must provide both.
	 */
	boolean ParagraphTag ();
	boolean ParagraphTag (int indent);
}
