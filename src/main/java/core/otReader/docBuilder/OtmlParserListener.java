package core.otReader.docBuilder;

import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

public interface OtmlParserListener {
	abstract public boolean StartHTMLTag();
	abstract public boolean EndHTMLTag();

	abstract public boolean StartHeadTag();
	abstract public boolean EndHeadTag();
	/**
	 * The title text arrives as one otString rather than as a Start/End pair.
	 */
	abstract public boolean TitleTag(otString title);

	abstract public boolean StartBodyTag();
	abstract public boolean EndBodyTag();

	/**
	 * Meta tag attributes are passed as a whole array of name/value pairs.
	 */
	abstract public boolean StartMetaTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndMetaTag();
	abstract public boolean AbbrevTitleTag(otString abbrevTitle);
	abstract public boolean AuthorTag(otString author);
	abstract public boolean HandheldTitleTag(otString handHeldTitle);
	abstract public boolean StartVariableTag(otMutableArray<OtmlTagAttribute> attributes );
	abstract public boolean EndVariableTag();
	
	abstract public boolean StartImageTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndImageTag();
	
	abstract public boolean StartJpgTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndJpgTag();
	/**
	 * The cover image is named by a string rather than by attributes.
	 */
	abstract public boolean CoverImageTag(otString name);
	abstract public boolean StartSmallImageTag(otMutableArray<OtmlTagAttribute> attributes);
	/**
	 * These anchor callbacks take a single attribute, not an array.
	 */
	abstract public boolean ProcessGeneralAnchor(OtmlTagAttribute attribute);
	abstract public boolean ProcessVerseAnchor(OtmlTagAttribute attribute);
	/**
	 * The auxiliary info and cross-reference files are given only by file name.
	 */
	abstract public boolean AuxInfoFile(otString fileName);
	abstract public boolean CrossReferencesFile(otString fileName);
	abstract public boolean VideoTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean VideoFileTag(otMutableArray<OtmlTagAttribute> attributes);
		
	abstract public boolean StartParagraphTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndParagraphTag();
		
	/**
	 * Chapter tags have a start callback but no matching end callback in this interface.
	 */
	abstract public boolean StartChapterTag(otMutableArray<OtmlTagAttribute> attributes);
	
	/**
	 * Verse number tags carry no attributes.
	 */
	abstract public boolean StartVerseNumberTag();
	abstract public boolean EndVerseNumberTag();
	
	abstract public boolean StartBoldTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndBoldTag();

	abstract public boolean StartEmTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndEmTag();

	abstract public boolean StartStrongsTag(otMutableArray<OtmlTagAttribute> attributes);
	/**
	 * Unlike most end callbacks, the Strongs end tag receives its attribute array too.
	 */
	abstract public boolean EndStrongsTag(otMutableArray<OtmlTagAttribute> attributes);

	abstract public boolean StartItialicsTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndItalicsTag();

	abstract public boolean StartUnderineTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndUnderlineTag();

	abstract public boolean StartTextBoxTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndTextBoxTag();

	/**
	 * Anchor tags have only a start callback.
	 */
	abstract public boolean StartAnchorTag(otMutableArray<OtmlTagAttribute> attributes);

	abstract public boolean StartDictionaryEntryTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndDictionaryEntryTag();
	
	abstract public boolean StartQuoteTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndQuoteTag();

	abstract public boolean StartCodeTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndCodeTag();

	abstract public boolean StartSampTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndSampTag();

	abstract public boolean StartKDBTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndKDBTag();

	abstract public boolean StartDfnTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndDfnTag();

	/**
	 * The header level is passed to both the start and the end callback.
	 */
	abstract public boolean StartHeaderTag( int headerNumber, otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndHeaderTag(int headerNumber); // headerNumber (1-6)

	abstract public boolean StartParseTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndParseTag();

	abstract public boolean StartMorphologyTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndMorphologyTag();

	abstract public boolean StartPoetryTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndPoetryTag();

	/**
	 * A line break is one call with attributes and has no end counterpart.
	 */
	abstract public boolean LineBreakTag(otMutableArray<OtmlTagAttribute> attributes);

	abstract public boolean StartPageTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndPageTag();

	abstract public boolean StartFontTag(otMutableArray<OtmlTagAttribute> attributes);
	/**
	 * The font end callback receives the font face instead of nothing.
	 */
	abstract public boolean EndFontTag(otString fontFace);

	/**
	 * This font pair works from a numeric font id rather than attributes.
	 */
	abstract public boolean StartConvert30FontTag(int fontId);
	abstract public boolean EndConvert30FontTag();

	abstract public boolean StartHyperlinkURLTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndHyperlinkURLTag();

	/**
	 * Whitespace is reported with no arguments.
	 */
	abstract public boolean WhiteSpace();
	
	abstract public boolean StartHyperlinkTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndHyperlinkTag();
		
	abstract public boolean StartDeleteTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndDeleteTag();

	abstract public boolean StartDoNothingTag(otMutableArray<OtmlTagAttribute> attributes);

	abstract public boolean EndDoNothingTag();

	/**
	 * A single punctuation character is passed as a char.
	 */
	abstract public boolean PunctuationLiteral(char literal);
	abstract public boolean StartCenterTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndCenterTag();

	abstract public boolean StartStrikeTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndStrikeTag();

	abstract public boolean StartHRTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndHRTag();

	abstract public boolean StartWordWrapPointTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndWordWrapPointTag();

	/**
	 * Small caps tags carry no attributes.
	 */
	abstract public boolean StartSmallCapsTag();
	abstract public boolean EndSmallCapsTag();
	
	abstract public boolean StartContentTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndContentTag();

	/**
	 * The TOC has a start, any number of point callbacks and an end.
	 */
	abstract public boolean StartTOCTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean TOCPointTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndTOCTag();
	
	abstract public boolean StartULTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndULTag();
	
	abstract public boolean StartOrderedListTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndOrderedListTag();

	abstract public boolean StartUnformattedListTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndUnformattedListTag();
	
	abstract public boolean StartFormattedListTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndFormattedListTag();
	
	/**
	 * List elements receive the element text as well as the attributes.
	 */
	abstract public boolean StartListElementTag(otMutableArray<OtmlTagAttribute> attributes, otString text);
	abstract public boolean EndListElementTag();
	
	/**
	 * User categories arrive by name as text.
	 */
	abstract public boolean UserCategoryTag(otString name);
	abstract public boolean UserCategory02Tag(otString name);
	abstract public boolean StartTableTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndTableTag();
	
	abstract public boolean StartTableRowTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndTableRowTag();

	abstract public boolean StartTableDataTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndTableDataTag();

	/**
	 * The MBP_ callbacks take no arguments.
	 */
	abstract public boolean MBP_StartSectionTag();
	abstract public boolean MBP_EndSectionTag();

	abstract public boolean MBP_PageBreakTag();

	abstract public boolean MBP_StartNUTag();
	abstract public boolean MBP_EndNUTag();
	
	/**
	 * Horizontal rules from this callback take attributes and text, with no end call;
	 * StartHRTag/EndHRTag form a separate pair.
	 */
	abstract public boolean StartHorizontalRuleTag(otMutableArray<OtmlTagAttribute> attributes, otString text);
	
	abstract public boolean StartInterlinearTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndInterlinearTag();

	/**
	 * Interlinear verse tags carry no attributes, unlike StartInterlinearTag.
	 */
	abstract public boolean StartInterlinearVerseTag();
	abstract public boolean EndInterlinearVerseTag();
	
	abstract public boolean StartDDTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndDDTag();
	
	abstract public boolean StartCiteTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndCiteTag();
	
	abstract public boolean StartBigTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndBigTag();

	abstract public boolean StartSmallTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndSmallTag();
	/**
	 * Sub and sup tags carry no attributes.
	 */
	abstract public boolean StartSubTag();
	abstract public boolean EndSubTag();
	abstract public boolean StartSupTag();
	abstract public boolean EndSupTag();

	abstract public boolean StartInputTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndInputTag();
	abstract public boolean StartTTTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndTTTag();
	
	/**
	 * A glyph word is a single call with attributes.
	 */
	abstract public boolean GlyphWordTag(otMutableArray<OtmlTagAttribute> attributes);

	abstract public boolean StartSpanTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndSpanTag();

	abstract public boolean StartDivTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndDivTag();

	abstract public boolean StartJesusWordsTag(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean EndJesusWordsTag();

	/**
	 * A punctuation character that takes no space before it gets its own callback.
	 */
	abstract public boolean PunctuationLiteralNoSpaceBefore(char lit);

	/**
	 * Words arrive as otString text, with a separate callback for Unicode-encoded words.
	 */
	abstract public boolean Word(otString tempWord);
	abstract public boolean UnicodeEncodedWord(otString tempWord);
	abstract public boolean PrimaryUserLanguageCategory(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean PrimaryDisplayFontGroup(otMutableArray<OtmlTagAttribute> attributes);
	/**
	 * These metadata values come in as raw otString text; any numeric conversion is up to the
	 * implementer.
	 */
	abstract public boolean PDBOutputFileNameTag(otString name);
	abstract public boolean DocumentVersionTag(otString tempWord);
	abstract public boolean EndPopupShortCopyrightOnFirstTimeUsage(otString tempWord);
	abstract public boolean DatabaseProductRegistrationTag(otString tempWord);
	/**
	 * A verse location is passed as three separate ints.
	 */
	abstract public boolean AddVerseLocation(int mBook, int mChapter, int mVerse);

	abstract public boolean AddNoSpaceBeforeWord();

	/**
	 * Bible hyperlinks receive their instructions as a single string.
	 */
	abstract public boolean StartBibleHyperlinkTag(otString instructions);
	abstract public boolean EndBibleHyperlinkTag();
	abstract public boolean CategoryTag(otString category);
	abstract public boolean DocIdOfDefaultDictionary(otString tempWord);
	abstract public boolean CopyrightTagStart(boolean tempWord);
	abstract public boolean CopyrightTag(otString text);
	abstract public boolean StartPopupShortCopyrightOnFirstTimeUsage(boolean popup);
	abstract public boolean Editor(otString text);
	abstract public boolean Publisher(otString text);
	abstract public boolean Description(otString text);
	/**
	 * Publisher notes come either as attributes or as a file name with a compressed flag.
	 */
	abstract public boolean PublisherNotesFile(otMutableArray<OtmlTagAttribute> attributes);
	abstract public boolean PublisherNotesFile(otString fileName, boolean compressed);
	abstract public boolean SetTextRecordSizeInBytes(otMutableArray<OtmlTagAttribute> attributes);

	abstract public boolean DRMPolicy(otMutableArray<OtmlTagAttribute> attributes);
	/**
	 * The UTF-8 compatibility setting arrives as a boolean.
	 */
	abstract public boolean Set_bBr40_OTML_UTF_8_Compatable(boolean bBr40_OTML_UTF_8_Compatable);

	/**
	 * The verse tag receives the book as a char array.
	 */
	abstract public boolean OtmlVerseTag(char[] book);
	
	abstract public boolean DoOpenTOCOnLoad(otMutableArray<OtmlTagAttribute> attributes);
	
	abstract public boolean DoDownloadOnFirstLoad(otMutableArray<OtmlTagAttribute> attributes);
		
	/**
	 * The only callback with no result, used to pass the current line number.
	 */
	abstract public void SetLineNumber(int lineNumber);

}
