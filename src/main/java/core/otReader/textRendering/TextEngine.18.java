package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.bookDatabase.Database11;
import core.otBook.library.otDocument;
import core.otFoundation.font.otFont;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.css.otStyleManager;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.workspaces.IContentTabRootObject;

////////////////////////////////////////////////////////////////////////
//
// Class implementing a text engine that takes chunks of Literal data
// and spits out a rendered bitmap to an OffScreenBufferRenderer.
//
////////////////////////////////////////////////////////////////////////
public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener{

	protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();
	protected int mX, mY;								//x offset and y offset of text
	protected boolean mSpaceOk, mTurnOffMarkForLineBreak; //to determine when it's ok to add space and when not to
	protected boolean mExcludeWordsFromCopy;			//skip copying words that aren't interested in in the selection (copy panel for bookmarks)
	protected otDocument mpDoc;
	protected IOffscreenBufferManager mOffscreenBufferMgr; //offline buffer it renders to
	protected otMutableArray<otObject> mTempLineWordContext; //things that could potentially appear on a line
	protected WordContext mCurrentWordContext;			//current word 
	protected boolean mInHyperlink,mUnderlineHyperlink, mTrackHyperlinks;
	protected HyperlinkContext mCurrentHyperlink;		//current active hyperlink
	protected otStyle mCurrentStyle;					//current active style
	protected TagStack mTagStack;
	protected TextEngineDataParser mpParser;					//new parser of datastream for tag information
	protected boolean mDoingTagStackInitialization;			//do only tag processing during initialization
	
	protected boolean mTurnOffUserNoteChecking;
	protected boolean mRenderingTable = false;  //table object sets this, so that renderer knows not to do things while parsing through table
	protected TableImage mTable = null;

	protected int mOutlineIndentationLevel;
	protected int mWidthOfEUsingDefaultFont, mHeightOfEUsingDefaultFont; //to determine new line indentation width for drop down/outline stuff
	protected otStyleManager mStyleManager;

	protected Database11 mpDB;
	protected otReaderSettings mReaderSettings;
	protected boolean mRenderedAnListElement;
	protected int mCurrentLevel = 1;

	protected boolean mShowHighlights = true;
	
	protected boolean mRenderRightToLeft;

	protected otString mWindowType;
	protected boolean mRenderedFirstHyperlinkWord;
	@Override
	public boolean StartWordWrapPointTag()
	{
		boolean done;
		
		if(this.mRenderingTable){
			return(false); // ignore word wrap tags in tables
		}
		done = false;
		// Make it so the text that follows will start at the
		// current X position.
		if(mSpaceOk) done = this.Space(1,false);
		
		// The hanging indent is set only when Space did not report completion. The new indent is
		// mX, but never less than the width of "XXX". The previous indent is kept in
		// mWordWrapPixelIndent.
		if (done == false) {
			int len;
			otDrawPrimitives draw;
			otString temp;
			
			draw = this.GetLineBufferDrawPrimitives();
			temp = new otString("XXX\0".toCharArray());
			len = draw.GetStringWidth(temp);
			mLineBufferInfo.mLineInfo.mWordWrapPixelIndentSet = true;
			mLineBufferInfo.mLineInfo.mWordWrapPixelIndent = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
			mLineBufferInfo.mLineInfo.mPixelIndentAmount = ((mX > len)? mX : len);
		}
		return(done);
	}

	@Override
	public boolean StartListUnformatted(int currentLevel)
	{
		if(this.mRenderingTable){
			return(false);
		}
		mOutlineIndentationLevel = currentLevel;
		PushCurrentStyle();
		return false;
	}
	@Override
	public boolean EndListUnformatted(int currentLevel)
	{
		int newLineDone;
		boolean result;
		
		result = false;
		if(this.mRenderingTable){
			return(result);
		}
		this.mOutlineIndentationLevel = currentLevel;
		this.PopCurrentStyle();
		this.MarkPositionOkForLineBreak(false);
		if(this.IsAtStartingEdge()==false){
			newLineDone=this.NewLine(false,false); 
			// A result of 4 falls through to the shared tail below. Any other result pads and
			// returns true, and a result of 1 also skips the indent update.
			if(newLineDone != 4) {
				this.AddPadding();
				if(newLineDone != 1) this.mOffscreenBufferMgr.UpdatePixelIndentForStartOfLineAfterLastLine(this.mLineBufferInfo.mLineInfo.record,this.mLineBufferInfo.mLineInfo.offset,0);
				return(true);
			}
		}
		
		// 33: list element tag
		if (this.mTagStack.TopStyle()==33) mTagStack.PopTag(33);
		
		this.AddPadding();
		// Just starting a new line.
		this.mOffscreenBufferMgr.UpdatePixelIndentForStartOfLineAfterLastLine(this.mLineBufferInfo.mLineInfo.record,this.mLineBufferInfo.mLineInfo.offset,0);

		// In right-to-left rendering, lines start at the right edge instead of at the indent.
		if(mRenderRightToLeft){
			this.mX = mOffscreenBufferMgr.GetWidth()-1; //TODO: do we need adjustments for margins?
		}else{
			this.mX = this.mLineBufferInfo.mLineInfo.mPixelIndentAmount;
		}
		return result;
	}
	
	public void IntToRomanNumeral(int num,otString numStr){
		while(num >999){
			numStr.Append("M\0".toCharArray());
			num = num - 1000;
		}
		if(num >899){
			numStr.Append("CM\0".toCharArray());
			num = num - 900;
		}		
		if(num >499){
			numStr.Append("D\0".toCharArray());
			num = num - 500;
		}
		if(num >399){
			numStr.Append("CD\0".toCharArray());
			num = num - 400;
		}
		while(num >99){
			numStr.Append("C\0".toCharArray());
			num = num - 100;
		}
		if(num > 89){
			numStr.Append("XC\0".toCharArray());
			num = num-90;
		}
		if(num>49){
			numStr.Append("L\0".toCharArray());
			num = num - 50;
		}
		if(num>39){
			numStr.Append("XL\0".toCharArray());
			num = num-40;
		}
		while(num > 9){
			numStr.Append("X\0".toCharArray());
			num = num - 10;
		}
		if(num>8){
			numStr.Append("IX\0".toCharArray());
			num = num-9;
		}
		if(num > 4){
			numStr.Append("V\0".toCharArray());
			num = num - 5;
		}
		if(num>3){
			numStr.Append("IV\0".toCharArray());
			num = num-4;
		}
		while(num >0){
			numStr.Append("I\0".toCharArray());
			num = num -1;
		}
	}
	/**
	 * Clears numStr, then writes the label for one list element and always ends it with '.'.
	 * Ordered type 0 picks the style from the level: levels 1 to 5 give upper Roman, upper alpha,
	 * decimal, lower alpha and lower Roman. Any other combination falls back to decimal.
	 */
	public void GetOutlineNumberForLevel(int CurrentLevel,int ListElementCount,int ListOrderedType,otString numStr){
		char cNum;
		int num;
	
		numStr.Clear();

		// ordered type 0 picks the numbering style from the level
		if((ListOrderedType == 5)||(ListOrderedType==0 && CurrentLevel==1)){
			IntToRomanNumeral(ListElementCount,numStr);
		}
		else if ((ListOrderedType == 3)||(ListOrderedType==0 && CurrentLevel==2)){
			int capA = 'A';
			num = capA + ListElementCount - 1; //TODO: don't overflow!!!
			if (num > 'Z'){
				// Alphabetic labels past Z take two letters. Count 27 gives num 91, so first is 65
				// and second is 65, giving "AA"; count 28 gives "AB"; count 53 gives "BA".
				int first = 65 + (num-65)/26 -1;
				int second = 65 + (num - 65)%26;
				cNum = (char)first;
				numStr.Append(cNum);
				cNum = (char) second;
				numStr.Append(cNum);
			}else{
				cNum = (char)num;
				numStr.Append(cNum);
			}
		} 
		else if ((ListOrderedType ==1)||(ListOrderedType ==0 && CurrentLevel==3)){
			numStr.AppendInt(ListElementCount);
		}
		else if((ListOrderedType==2) ||(ListOrderedType ==0 && CurrentLevel==4)){
			int lowA = 'a';
			// This branch always appends a single character with no two-letter form. Count 1 gives
			// 'a', count 3 gives 'c'.
			num = lowA + ListElementCount - 1;
			cNum= (char) num;
			numStr.Append(cNum);
		}
		else if((ListOrderedType==4)||(ListOrderedType == 0 && CurrentLevel==5)){
			IntToRomanNumeral(ListElementCount,numStr);
			numStr.ToLowerCase();
		}
		else{
			numStr.AppendInt(ListElementCount); // added because otherwise this could cause exception in auto list cycle
		}
 		numStr.Append('.');
	}
	@Override
	public boolean ListElementTag(int ListOrderedType, int CurrentLevel,int ListElementCount, int ListType){
		boolean result;		
		int initialX;
		otColor saveColor;
		otDrawPrimitives draw;
		otStyle style;
				
		if(this.mRenderingTable){
			return false;//let table deal with list elements -- here too we can't cancel on line break or we'll mix up the stacks
		}else if(this.mRenderedAnListElement && mWindowType.Equals("related_content_cell_view\0".toCharArray())){
			MarkPositionOkForLineBreak(false);
			if(!IsAtStartingEdge()) NewLine(true, false, true);
			return(true);
		}else{
			this.MarkPositionOkForLineBreak(false);
			result = false;
			if(this.IsAtStartingEdge()==false){
				// If NewLine returns anything other than 4, the element is not drawn here and the
				// method returns true.
				if(this.NewLine(true,false)!= 4) return(true);
			}
			draw = this.GetLineBufferDrawPrimitives();
			// The width and height of "e" in the reader font are measured only once, while the
			// width is still unset. The font in use is saved first and restored afterwards, so the
			// current style is not disturbed.
			if(this.mWidthOfEUsingDefaultFont <=0){
				otFont saveFont = new otFont();
				saveFont.Copy(draw.GetFont());
				draw.SetFont(mReaderSettings.GetFontForTextEngine(this));
				this.mWidthOfEUsingDefaultFont = draw.GetStringWidth("e\0".toCharArray(),1);
				this.mHeightOfEUsingDefaultFont = draw.GetStringHeight("E\0".toCharArray(), 1);
				draw.SetFont(saveFont);
			}
			style = this.mStyleManager.GetStyle(10);
			this.PushCurrentStyle();
			if(style!= null)this.mCurrentStyle.AddThis(style);
			this.SetStyle(this.mCurrentStyle,false);
			this.mCurrentLevel = CurrentLevel;
			// The indent is the margin plus one padding step per level below the first. For
			// example, level 3 adds two paddings.
			this.mX = GetMarginInPixels(0);
			this.mX += (CurrentLevel-1)* GetPaddingInPixels();
			if (this.mX ==0 && CurrentLevel == 1) this.mX = GetMarginInPixels(0);
			
			// The list indent never passes 3/8 of the desired width. With a width of 800 it stops
			// at 300, however deep the level.
			if(this.mX >mOffscreenBufferMgr.GetDesiredWidth()*3/8) this.mX = mOffscreenBufferMgr.GetDesiredWidth()*3/8; //not sure if this worked well for all situations
			this.mSpaceOk=false;
			if(ListType == 30){//outline tag
				otString numStr;
				
				initialX = this.mX;
				numStr = new otString();
				this.GetOutlineNumberForLevel(CurrentLevel, ListElementCount, ListOrderedType, numStr);
				// With checking left on, a note starting at this spot would be attached to the
				// generated number instead of the text.
				this.mTurnOffUserNoteChecking = true; //otherwise if you have 5. User Note text, it tries to attach User Note for 5 number...
				this.RenderWord(numStr.GetWCHARPtr(),false);
				this.mTurnOffUserNoteChecking = false;
				int strWidth = this.mX - initialX;
				// Short labels are padded so the text that follows starts at least one padding
				// step past where the label began.
				if (strWidth <this.GetPaddingInPixels()){
					this.mX = initialX + this.GetPaddingInPixels();
				}
				this.mLineBufferInfo.mLineInfo.mPixelIndentAmount = this.mX;
			}else if(ListType == 32 || (ListType != 0 && ListOrderedType != 0)){
				saveColor = new otColor();
				saveColor.Copy(draw.GetBackColor());
				if (this.GetEngineId()==20L){
					draw.SetBackColor(this.mReaderSettings.GetColors().black);
				}else{
					draw.SetBackColor(draw.GetForeColor());
				}
				// The bullet size is half the height of "W". With a height of 20, sizeOfBox is 10
				// and the circle has radius 5, centred at (mX+5, mY-5), which is above the
				// baseline.
				int sizeOfBox = draw.GetStringHeight("W\0".toCharArray(), 1)/2;
				// Keeps the bullet clear of the left edge when the indent is narrower than the
				// bullet.
				if(mX <=sizeOfBox) mX = 2*sizeOfBox;
				draw.FillCircle(this.mX+ sizeOfBox/2,this.mY - sizeOfBox /2,sizeOfBox/2);
				this.mX += GetPaddingInPixels();
				this.mLineBufferInfo.mLineInfo.mPixelIndentAmount = this.mX;
				draw.SetBackColor(saveColor);
			}
			if (ListType == 0 && ListOrderedType == 0){
				this.mLineBufferInfo.mLineInfo.mPixelIndentAmount =this.mX; // indent width changed above, but we weren't doing anything with it!
			}	
			
			this.mSpaceOk=false;	
			
			this.PopCurrentStyle();
			
			// A false render does not count as having drawn an element, so the related-content
			// shortcut still draws the first real one.
			if ((this.mLineBufferInfo != null)&&(this.mLineBufferInfo.mDoFalseRender == false))this.mRenderedAnListElement = true;

			// User notes are never looked up while only the tag stack is being rebuilt.
			if (this.mDoingTagStackInitialization == false){
				if (this.CheckAndDisplayUserNotesAtRecordOffset(this.mpParser.GetRecord(), this.mpParser.GetOffset()) == true){
					result = true;
				}
			}
			return(result);
		}
	}
	@Override
	public boolean StartMorphologicalTag(int[] morphs,int numMorphs, int morphLemmaType, int[] lemmas ,int numLemmas, int[] lemmaGlyphs,int[] lemmaOffsets, int lemmaBitFlag)
	{
		if(this.mRenderingTable){
			return(false);
		}
		if(this.mInHyperlink){
			if (this.mCurrentHyperlink != null){
				//treat morphological tags without annotations as a single word that can do lookup
				//i.e. don't do new hyperlink within hyperlink
			}else{
				//don't even start new hyperlink to avoid breaking line up
			}
		}
		this.mTagStack.PushTag(23,this.mpParser.GetRecord(),this.mpParser.GetOffset()); // always push morphological tag in initialization phase--prevents popping off of stack
		this.StartHyperlink();
		if (this.mCurrentHyperlink != null){
			this.mCurrentHyperlink.SetMorphologicalHyperlink(morphLemmaType,morphs,numMorphs,lemmas,numLemmas,lemmaGlyphs,lemmaOffsets);
		}
		// Morphological links are not underlined, unlike Bible links.
		this.mUnderlineHyperlink = false;
		return(false);
	}
	@Override
	public boolean EndMorphologicalTag()
	{
		if(this.mRenderingTable){
			return(false);
		}
		this.EndHyperlink();
		// The tag code popped here (523) differs from the one pushed in the start tag (23). Keep
		// the two in step with TagStack.
		this.mTagStack.PopTag(523);
		return(false);
	}
	@Override
	public boolean StartHyperlinkBibleTag(long docId,int navigationType,int navigationData1,int navigationData2 ){
		if(this.mInHyperlink){
			if (this.mCurrentHyperlink != null){
			}else{
			}
		}
		this.mTagStack.PushTag(101,this.mpParser.GetRecord(),this.mpParser.GetOffset()); // always push tag in initialization phase--prevents popping off of stack
		this.StartHyperlink();
		if (this.mCurrentHyperlink != null){
			this.mCurrentHyperlink.SetDocumentId(docId);
			this.mCurrentHyperlink.SetBibleHyperlink(navigationType, navigationData1, navigationData2);
		}
		this.mUnderlineHyperlink = true;
		return(false);
	}
	@Override
	public boolean EndHyperlinkBibleTag(){
		this.EndHyperlink();
		// The pop uses 601, while the start tag pushed 101.
		this.mTagStack.PopTag(601);
		return false;
	}
	@Override
	public boolean StartHyperlinkAnchorToPubNote(int wordId, int type) {
		boolean result;

		if(this.mpDB == null) return(false);
		
		if(this.mInHyperlink){
		}
        this.mTagStack.PushTag(39,this.mpParser.GetRecord(),this.mpParser.GetOffset()); // always push tag in initialization phase--prevents popping off of stack
		result = this.ProcessHyperlinkAnchorWithDocId(wordId, null, mpDB.GetDataSource().GetDocIdOfNotesFile(), type);
		return(result);
	}
	@Override
	public boolean StartHyperlinkAnchorWithDocId(int wordId,long docId, int type) {
		boolean result;

		if(this.mInHyperlink){
			if (this.mCurrentHyperlink != null){
			}else{
			}
		}
        this.mTagStack.PushTag(38,this.mpParser.GetRecord(),this.mpParser.GetOffset()); // always push tag in initialization phase--prevents popping off of stack
		result = this.ProcessHyperlinkAnchorWithDocId(wordId, null, docId, type);
		return(result);
	}

	@Override
	public boolean StartHyperlinkAnchorWithDocId(otString target,long docId, int type) {
		boolean result;

		if(this.mInHyperlink){
			if (this.mCurrentHyperlink != null){
			}else{
			}
		}
        this.mTagStack.PushTag(38,this.mpParser.GetRecord(),this.mpParser.GetOffset()); // always push tag in initialization phase--prevents popping off of stack
		result = this.ProcessHyperlinkAnchorWithDocId(0, target, docId, type);
		return(result);
	}

	/**
	 * Type 3 creates no hyperlink at all. A style is always pushed, so the matching end tag must
	 * pop it.
	 */
	public boolean ProcessHyperlinkAnchorWithDocId(int wordId,otString target, long docId, int type) {
		boolean createHyperlink = true;

		if (type == 3) {
			this.mCurrentHyperlink = null; //prevent footnotes from doing hyperlink... 
		} else if (createHyperlink){
				this.StartHyperlink();
				if (this.mCurrentHyperlink != null) {
					this.mCurrentHyperlink.SetDocumentId(docId);
					if (target == null){
						this.mCurrentHyperlink.SetAnchorHyperlink(wordId,type);
					}else{
						this.mCurrentHyperlink.SetAnchorHyperlink(target,type);
					}
				}
		}
		this.PushCurrentStyle();
		if (type == 2 && createHyperlink){
			this.mUnderlineHyperlink = true;
		}else if(type == 1 || type == 3){
			this.mCurrentStyle.GetCharStyle().SetScript(1);
			this.mCurrentStyle.GetCharStyle().SetBold(true);
			this.mCurrentStyle.GetCharStyle().Foreground().Copy(this.GetFootnoteColor());
			this.mCurrentStyle.okToBlendColors = false;
			this.mExcludeWordsFromCopy = true;
			this.SetStyle(this.mCurrentStyle,false);
		}
		return(false);
	}
	/**
	 * This follows the anchor handling, except that footnote-style text here stays copyable.
	 */
	@Override
	public boolean StartHyperlinkRecOffsetTag(int record,int offset ,int type, long DocId,int tag){
		if(this.mInHyperlink){
			if (this.mCurrentHyperlink != null){
			}else{
			}
		}
		this.mTagStack.PushTag(tag,this.mpParser.GetRecord(),this.mpParser.GetOffset());
		if( type == 3){
			this.mCurrentHyperlink = null;
		}else{
			this.StartHyperlink();
			if (this.mCurrentHyperlink != null) {
				this.mCurrentHyperlink.SetDocumentId(DocId);
				this.mCurrentHyperlink.SetRecOffsetHyperlink(record, offset,type,tag);
			}
		}
		this.PushCurrentStyle();
		if (type == 2){
			this.mUnderlineHyperlink = true;
		}else if(type == 1||type==3){
			this.mCurrentStyle.GetCharStyle().SetScript(1);
			this.mCurrentStyle.GetCharStyle().SetBold(true);
			this.mCurrentStyle.GetCharStyle().Foreground().Copy(this.GetFootnoteColor());
			this.mCurrentStyle.okToBlendColors = false;
			this.SetStyle(this.mCurrentStyle,false);
		}
		return(false);
	}
	@Override
	public boolean EndHyperlinkRecOffsetTag(int tag){
		if(this.mInHyperlink){
			this.EndHyperlink();
		}
		this.mTagStack.PopTag(tag);
		// This pops unconditionally to match the push in the start tag, even for type 3 where no
		// hyperlink was started.
		this.PopCurrentStyle();
		this.mExcludeWordsFromCopy = false;

		return(false);
	}
	public void StartHyperlink() {
		//hyperlink and docChunk must be done separately
		// hyperlink is true for the entire hyperlinked phrase
		// docChunk is true for a single chunk of text, can be one of many
		// for a hyperlink phrase.
		if (this.mTrackHyperlinks) {
			// The context is only created when hyperlinks are tracked. mInHyperlink is still set
			// below either way, so EndHyperlink must run to clear it.
			mCurrentHyperlink = null;
			mCurrentHyperlink = HyperlinkContext.CreateFromPool();
			// We might not have had any previous text before this
			// hyperlinked phrase. That would mean the mCurrentWordContext
			// would be null!
			if ((this.mCurrentWordContext != null)
					&& (this.mCurrentWordContext.mWord.Length() > 0))
			{
				// A non-empty word is flushed before the link starts so it is not counted inside
				// the link. With line-break marking on, pending words move to the line first and
				// the current word is added once. Otherwise the word waits in the temporary list.
				if (this.mTurnOffMarkForLineBreak == false) {
					int len, i;

					// First transfer over all of the hyperlinks.
					len = this.mTempLineWordContext.Length();
					for (i = 0; i < len; i++) {
						this.mLineBufferInfo.mLineWordContext
								.Append(this.mTempLineWordContext.GetAt(i));
					}
					this.mTempLineWordContext.Clear();
					// Now make sure that the current word context has been appended
					if (this.mLineBufferInfo.mLineWordContext
							.GetIndexOfInstance(mCurrentWordContext) < 0) {
						this.AppendCurrentWordToLineWordContext();
					}
				} else if (this.mTempLineWordContext
						.GetIndexOfInstance(mCurrentWordContext) < 0) {
					this.AppendCurrentWordToWordContext(this.mTempLineWordContext);
				}
				mCurrentWordContext = null;
				// A fresh context makes the link begin on a new word.
				mCurrentWordContext = WordContext.CreateFromPool();
			} else if (mCurrentWordContext == null) {
				mCurrentWordContext = null;
				mCurrentWordContext = WordContext.CreateFromPool();
			}
			if (mCurrentWordContext != null) {
				this.mCurrentHyperlink.SetStartWord(mCurrentWordContext);
				this.mCurrentWordContext.SetHyperlink(mCurrentHyperlink);
				this.mCurrentWordContext.mRenderingBuffer = null;
				this.mCurrentHyperlink.SetStartRecordAndOffset(
						this.mpParser.GetRecord(), this.mpParser.GetOffset());
			}
		}
		this.mInHyperlink = true;
		this.mRenderedFirstHyperlinkWord = false;
		if(this.mRenderingTable){
			if(this.mCurrentHyperlink != null)this.mTable.StartHypertext(this.mCurrentHyperlink);
		}
	}
	public void EndHyperlink() {
		//prevents double image closure -- need to clean up.
		if (this.mInHyperlink == false) {
			// Calling this twice is harmless: the second call only drops the hyperlink.
			this.mCurrentHyperlink = null;
			return;
		}
		// We could have had words that are involved in a hyperlink,
		// such as a word that is in two lines.
		// We're done with this hyperlink, so mark the last word as being in
		// this hyperlink. Make sure the current word context isn't
		// actually already set in the last hypertext, we could have
		// a hyperlink where the start and end elements are the same word.
		if ((this.mCurrentHyperlink != null)
				&& (this.mCurrentWordContext != null)
				&& (this.mCurrentHyperlink.GetEndWord() != this.mCurrentWordContext)
				&& (this.mCurrentWordContext.mWidth > 0)
				&& (!this.mCurrentWordContext.mWord
						.EqualsIgnoreCase(" \0".toCharArray()))) {
			// The link ends on the current word only if it has width, is not a lone space, and is
			// not already the end word.
			this.mCurrentHyperlink.SetEndWord(mCurrentWordContext);
			this.mCurrentHyperlink.SetEndRecordAndOffset(
					this.mpParser.GetRecord(), this.mpParser.GetOffset());
			this.mCurrentWordContext.SetHyperlink(mCurrentHyperlink);
		}
		if(this.mRenderingTable && this.mCurrentHyperlink != null
				&& this.mCurrentHyperlink.GetHyperlinkType() == 14
				&& this.mCurrentHyperlink.GetContainerImageScale() > 0.8){
		}
		// These are cleared before the word flush below, so the new word context starts outside
		// the link.
		this.mInHyperlink = false;
		this.mUnderlineHyperlink = false;
		this.mCurrentHyperlink = null;
		if ((this.mCurrentWordContext != null)
				&& (this.mCurrentWordContext.mWidth > 0)) {
			if (this.mTurnOffMarkForLineBreak == false) {
				int len, i;
				// First transfer over all of the hyperlinks.
				len = this.mTempLineWordContext.Length();
				for (i = 0; i < len; i++) {
					this.mLineBufferInfo.mLineWordContext
							.Append(this.mTempLineWordContext
									.GetAt(i));
				}
				this.mTempLineWordContext.Clear();
				// Now make sure that the current word context has been appended
				if (this.mLineBufferInfo.mLineWordContext
						.GetIndexOfInstance(mCurrentWordContext) < 0) {
					this.AppendCurrentWordToLineWordContext();
				}
			} else if (this.mTempLineWordContext
					.GetIndexOfInstance(mCurrentWordContext) < 0) {
				this.AppendCurrentWordToWordContext(this.mTempLineWordContext);
			}
			mCurrentWordContext = null;
			mCurrentWordContext = WordContext.CreateFromPool();
		} else if (mCurrentWordContext == null) {
			mCurrentWordContext = null;
			mCurrentWordContext = WordContext.CreateFromPool();
		}
		if(this.mRenderingTable){
			this.mTable.EndHypertext();
		}
	}
	public boolean CheckAndDisplayUserNotesAtRecordOffset(int recNumber, int recOffset){
		boolean result;
		otAnnotationContextManager context;
		otArray<otManagedAnnotation> annotations;
		
		result = false;
		annotations = null;
		// Reader setting 1233 turns note display off. If there is no context manager,
		// DisplayUserNotes receives null.
		if(this.mTurnOffUserNoteChecking == false && mReaderSettings.GetBoolForId(1233, false)==false){
			int offsetFixup = 6; //not sure if this is used for HTML at all. 
			
			if(this.mpDoc!= null && this.mpDoc.IsPlainTextDocument())offsetFixup=0;
			// Annotations are looked up 6 past the given offset, except in plain-text documents.
			// An offset of 100 is looked up at 106.
			recOffset+=offsetFixup;
			context = otAnnotationContextManager.Instance();
			if (context != null) {
				annotations = context
						.GetAnnotationsForRecordOffsetLocation(otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID,
								this.GetDocId(),
								recNumber,recOffset);
			}
			result = this.DisplayUserNotes(annotations);
		}
		return(result);
	}
	public void SetShowHighlights(boolean value){
		this.mShowHighlights = value;
	}
	public boolean ShowHighlights(){
		return(this.mShowHighlights);
	}

}
