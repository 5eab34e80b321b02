/*
 * Implements every parser callback as a stub that ignores its arguments. Each boolean callback
 * returns false except DecompressWord, which returns true, and the void callbacks NewRecord and
 * FoundRecordAndOffset do nothing. Nothing is stored, so an instance holds no state and calls may
 * arrive in any order or any number of times. A listener that needs only a few tags can extend
 * this class, override just those, and inherit these answers for the rest.
 */
package core.otReader.textRendering;

import core.otBook.bookDatabase.parser.IParserListener;
import core.otFoundation.graphics.otColor;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

// no-op implementation of the parser listener interface
public class ParserListenerBase extends otObject implements IParserListener
{
  /**
   * Both return a fresh char array with a trailing NUL, one slot longer than the class name.
   */
  public static char[] ClassName(){return "ParserListenerBase\0".toCharArray();}
  public char[] GetClassName() {return "ParserListenerBase\0".toCharArray();}

  // header tags
  public boolean StartHeadingTag(int headingLevel, int justificationMode){return false;} 
  /**
   * The end tag receives only the heading level, not the justification mode passed to
   * StartHeadingTag.
   */
  public boolean EndHeadingTag(int headingLevel){return false;}
  
  // text styling tags
  public boolean StartBoldTag(){return false;}
  public boolean EndBoldTag(){return false;}
  public boolean StartItalicTag(){return false;}
  public boolean EndItalicTag(){return false;}
  public boolean StartVerseNumberTag() {return false;}
  public boolean EndVerseNumberTag() {return false;}
  public boolean StartSpanTag(otColor fontColor,  int classID)  {return false;}
  public boolean EndSpanTag()  {return false;}


  public boolean ParagraphTag(){return false;}
  /**
   * Overloaded with and without a class ID; both versions return false.
   */
  public boolean ParagraphTag(int classID){return false;}
  public boolean EndParagraphTag(){return false;}
  public boolean BrTag(){return false;}
  public boolean HrTag(int height, int width){return false;}

  // subscript
  public boolean StartSubTag(){return false;}
  public boolean EndSubTag(){return false;}
  public boolean StartSupTag(){return false;}
  public boolean EndSupTag(){return false;}

  public boolean StartSmallCapsTag(){return false;}
  public boolean EndSmallCapsTag(){return false;}

  /**
   * chapterNum is never read, so a null otString is accepted here without error.
   */
  public boolean StartChapterTag(otString chapterNum){return false;}

  // poetry
  public boolean StartPoetryTag(int nestDepth){return false;}
  public boolean EndPoetryTag(){return false;}

  //=================================================================================================
  //
  //            SERVICE MARKERS
  //
  //=================================================================================================
  public boolean VerseLocationMarker(int book, int chapter, int verse){return false;}


  public boolean Literal(char lit){return false;}
  public boolean NoSpaceAfterWord(){return false;}
  /**
   * NewRecord and FoundRecordAndOffset are void, so unlike the boolean callbacks they give the
   * parser no answer at all.
   */
  public void NewRecord(int rec){return;}
  
  public void FoundRecordAndOffset(){}
  
  // Bible tags
  public boolean StartHyperlinkBibleTag(long docId, int verseBook, int verseChapter, int verseNumber){return false;}
  public boolean EndHyperlinkBibleTag(){return false;}
  public boolean StartInputTag(int type, int index){return false;}
  public boolean EndInputTag(){return false;}
  public boolean StartPageTag(int attribute, int value){return false;}
  public boolean EndPageTag(){return false;}
  public boolean StartJesusWordsTag() {return false;}
  public boolean EndJesusWordsTag() {return false;}
  public boolean StartCenterTag() {return false;}
  public boolean EndCenterTag() {return false;}

  
  public boolean EndOfDocument(){return false;}
  
  /**
   * DecompressWord is the only boolean callback whose default is true rather than false; only an
   * override can change that answer.
   */
  public  boolean DecompressWord() {return true;}
  public boolean StartHyperlinkRecOffsetTag(int rec, int off, int type, long docId, int tagId) {return false;}
  /**
   * Receives the same tagId parameter as StartHyperlinkRecOffsetTag; the base ignores it in both.
   */
  public boolean EndHyperlinkRecOffsetTag(int tagId){return false;}
  
  public boolean StartHyperlinkAnchorWithDocId(int wordId, long docId, int type) {return false;}
  /**
   * Overloaded on the link's word, taking either an int word ID or an otString; neither is read,
   * so a null otString causes nothing here.
   */
  public boolean StartHyperlinkAnchorWithDocId(otString word, long docId, int type) {return false;}
  public boolean StartHyperlinkAnchorToPubNote(int wordId, int type) {return false;}
  
  public boolean StartStrongsTag(int GKFlag, int StrongsIDAsInt){return false;}
  /**
   * Repeats both arguments of StartStrongsTag, and ignores them just as the start callback does.
   */
  public boolean EndStrongsTag(int GKFlag, int StrongsIDAsInt){return false;}

   
  // font tags
  public boolean StartFontTag(int fontId){return false;}
  public boolean EndFontTag(){return false;}

  /**
   * The glyph and offset arrays and arrayLen are never read, so null arrays or a length that
   * disagrees with them raise nothing in this base.
   */
  public boolean GlyphWordTag(int[] glyphs, int[] offsets, int arrayLen) {return false;}

  public boolean ImageTag(int imageDisplayResourceWordId, int imageDisplayNumResources, int imageHighResDisplayResourceWordId, int imageHighResDisplayResources, int imageType) {return false;}

  public boolean VideoTag(int wordId, int videoThumbnailUrlResourceWordId, int videoThumbnailUrlNumResources) {return false;}

  // morphology tags 
  public boolean StartMorphologicalTag(int[] morphs, int numMorphs, int morphLemmaType, int[] lemmas, int numLemmas, int[] lemmaGlyphs, int[] lemmaOffsets, int lemmaBitFlag){return false;} 
  /**
   * StartMorphologicalTag, just above, carries several arrays with separate counts; none are
   * touched, so their lengths need not match those counts here.
   */
  public boolean EndMorphologicalTag(){return false;}  
  
  public boolean RevielWordDBCode(char[] codeId) {return false;}   
  public boolean RevielStartTagDBCode(char[] codeId) {return false;}  
  public boolean RevielEndTagDBCode(char[] codeId) {return false;}  
  public boolean RevielNoSpaceAfterWordDBCode(char[] codeId) {return false;}  
  public boolean RevielLiteralDBCode(char[] codeId) {return false;}  
  /**
   * Each Reviel callback receives a char array code ID and returns false without reading it.
   */
  public boolean RevielLocationDBCodes(char[] codeId) {return false;}   
  
  // generic tag markers
  public boolean RenderWord(char[] word, boolean fromLiteral){return false;}
  public boolean RenderCompressedWord(int resourceWordId){return false;}
  /**
   * Like RenderWord and RenderCompressedWord, returns false for any verse number, including zero
   * or negative ones.
   */
  public boolean LiteralVerseNumber(int verse){return false;}
  
  public boolean StartWordWrapPointTag() {return false;}; 

  /**
   * The search-result markers come as two start and end pairs, ordinary and current hit, and all
   * four return false.
   */
  public boolean StartSearchResultsMatch() {return false;};
  public boolean EndSearchResultsMatch() {return false;}; 
  public boolean StartCurrentHitSearchResultsMatch() {return false;};
  public boolean EndCurrentHitSearchResultsMatch() {return false;};
  
  public boolean StartHyperlinkURLTag(int type, int wordId) {return false;}
  public boolean EndHyperlinkURLTag() {return false;}
  
  public boolean StartListOrdered(int aIndentLevel) {return false;}
  public boolean EndListOrdered(int aIndentLevel) {return false;}
  public boolean StartListFormatted(int aIndentLevel) {return false;}
  public boolean EndListFormatted(int aIndentLevel) {return false;}
  public boolean StartListUnformatted(int aIndentLevel) {return false;}
  public boolean EndListUnformatted(int aIndentLevel) {return false;} 
  /**
   * The list callbacks ignore indent levels and counts, and ListElementTag's four ints are never
   * read.
   */
  public boolean ListElementTag(int aListType, int aCurrentIndentLevel, int aNumElementsThisLevel, int aDataVal) {return false;} 
  
  // table tags
  public boolean StartTableTag(int aBorder, 
                               int aWidth, 
                               int aCellPadding, 
                               int aAlign){return false;}; 
  
  public boolean EndTableTag(){return false;};
  public boolean StartTableRowTag(int aClassID) {return false;}
  public boolean EndTableRowTag(){return false;};
  
  public boolean StartContentTag(int aClassID, 
                                 int aID,
                                 int aVerseRangeStartBook,
                                 int aVerseRangeStartChapter,
                                 int aVerseRangeStartVerse,
                                 int aVerseRangeEndBook,
                                 int aVerseRangeEndChapter,
                                 int aVerseRangeEndVerse) { return false;};

  /**
   * StartContentTag's two verse-range triples are ignored, so a range whose end comes before its
   * start is not detected here.
   */
  public boolean EndContentTag(){return false;};

  // interlinear tags
  public boolean StartTableDataTag(int aClassID, int aWidth, int aColSpan, int aRowSpan) {return false;}
  public boolean EndTableDataTag() {return false;}
  public boolean StartInterlinearVerseTag() {return false;}
  public boolean EndInterlinearVerseTag() {return false;}
  public boolean StartInterlinearTag(int GlossID, int StrongsID) {return false;}
  public boolean EndInterlinearTag() {return false;}

  public boolean StartParseTag(int strongsId, int lemmaId, int lemmaTransId, int inflectedId, int inflectedTransId, int parsingId, int glossId, int gkId, long anchorDocId ,int anchorResultId){return false;}
  /**
   * Repeats every argument of StartParseTag, including the long anchorDocId; both callbacks ignore
   * them and return false.
   */
  public boolean EndParseTag(int strongsId, int lemmaId, int lemmaTransId, int inflectedId, int inflectedTransId, int parsingId, int glossId, int gkId, long anchorDocId ,int anchorResultId){return false;}
};
