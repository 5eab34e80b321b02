package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.bookDatabase.Database11;
import core.otBook.search.otSearchResultSet;
import core.otBook.util.otBookLocation;
import core.otBook.util.otSearchParam;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.css.otStyleManager;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.workbook.otWorkBook;
import core.otReader.workspaces.IContentTabRootObject;

public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener  {

    protected boolean mIgnoreJumpToBeginningOnNextChangeLocation;
    protected TextEngineDataParser mpParser;
    protected boolean mUnderlineHyperlink;
    protected boolean mChangeLocationOnNextDraw;

    protected HyperlinkContext mCurrentHyperlink;

    protected otStyleManager mStyleManager;

    protected otWorkBook mWorkBook;

    protected int mEm = 20;

    //interlinear members
    protected boolean mInInterlinearTag;
    protected int mIntGlossID;
    protected int mIntStrongsID;
    protected otString mIntOriginalWord;
    protected otString mIntGlossWord;
    protected otString mIntStrongsWord;

    protected otMutableArray<otObject> mIntGlossWordCollection = new otMutableArray<otObject>();
    protected otMutableArray<otObject> mIntStrongsWordCollection = new otMutableArray<otObject>();
    protected otMutableArray<otObject> mIntOriginalWordCollection = new otMutableArray<otObject>();
    protected otMutableArray<otObject> mIntMaxWordLengthCollection = new otMutableArray<otObject>();

    protected int mInterlinearLineWidth = 0;
    protected int mInterMaxWordWidth;
    protected int mInterlinearX;
    protected int mInterlinearCellHeight;

    protected int mX;
    protected int mRecord;
    protected int mOffset;

    protected TagStack mTagStack;

    protected otSearchParam mCurrentSearchParam = null;
    protected otSearchResultSet mCurrentSearchResultSet;

    protected Database11 mpDB;

    protected otStyle mCurrentStyle;

    protected LineBufferInfo mLineBufferInfo = new LineBufferInfo();

    protected boolean mRenderingTable = false;

    protected int mLineBufferWidth;

    /**
     * Always reports equal.
     */
    public int Compare(Object obj)
    {
        int retVal = 0;
        return retVal;
    }

    public void ToggleRevealDBCodes() {
        mpParser.ToggleRevealDBCodes();
    }

    public void SetChangeLocationOnNextDraw(boolean value) {
        mChangeLocationOnNextDraw = value;
    }

    public void SetDirtyFlag(boolean value)
    {
        if(value) {
            otBookLocation loc = otBookLocation.CreateFromPool();
            // The stored record and offset are replaced only when both differ from the current
            // location. In every case the next location change is told not to jump to the
            // beginning.
            if(GetLocation(loc) >= 0 && loc.HasRecordOffset()) {
                if(mRecord != loc.GetAbsoluteRecord() && mOffset != loc.GetAbsoluteOffset()) {
                    mRecord = loc.GetAbsoluteRecord();
                    mOffset = loc.GetAbsoluteOffset();
                    mChangeLocationOnNextDraw = true;
                }
                mIgnoreJumpToBeginningOnNextChangeLocation = true;
            }

        }
        super.SetDirtyFlag(value);
    }

    public boolean GetIgnoreUpdateLocation() {
        return mIgnoreJumpToBeginningOnNextChangeLocation;
    }

    public otStyle GetCurrentStyle () {
        return mCurrentStyle;
    }

    public otWorkBook GetWorkBook() {
        return mWorkBook;
    }

    public boolean StartContentTag(int classID, int ID, int startBook, int startChapter, int startVerse, int endBook, int endChapter, int endVerse) {
        return false;
    }

    public boolean EndContentTag() {
        return false;
    }

    /**
     * With setting 130 on and a nonzero strongsId, nothing is drawn here; EndParseTag renders the
     * Strongs number instead. The tag is pushed in every case so EndParseTag can pop it.
     */
    public boolean StartParseTag(int strongsId, int lemmaId, int lemmaTransId, int inflectedId, int inflectedTransId, int parsingId,int glossId, int gkId, long displayDocId, int dispalyAnchorId)
    {
        // Otherwise the strongs number is rendered by EndParseTag
        if(!otReaderSettings.Instance().GetBoolForId(130) || strongsId == 0)
        {
            otParsingTagInfo parsingInfo = new otParsingTagInfo();
            parsingInfo.strongsId = strongsId;
            parsingInfo.lemmaId = lemmaId;
            parsingInfo.lemmaTransId = lemmaTransId;
            parsingInfo.inflectedId = inflectedId;
            parsingInfo.inflectedTransId = inflectedTransId;
            parsingInfo.parsingId = parsingId;
            parsingInfo.glossId = glossId;
            parsingInfo.gkId = gkId;
            parsingInfo.displayDocId = displayDocId;
            parsingInfo.displayAnchorId = dispalyAnchorId;
            // During a false render only the ids are stored; the text lookups are skipped.
            if(!mLineBufferInfo.mDoFalseRender)
            {
                parsingInfo.strongs.Append(mpDB.GetWord(strongsId, false));
                parsingInfo.lemma.Append(mpDB.GetWord(lemmaId, false));
                parsingInfo.lemmaTrans.Append(mpDB.GetWord(lemmaTransId, false));
                parsingInfo.inflected.Append(mpDB.GetWord(inflectedId, false));
                parsingInfo.inflectedTrans.Append(mpDB.GetWord(inflectedTransId, false));
                parsingInfo.parsing.Append(mpDB.GetWord(parsingId, false));
                parsingInfo.gloss.Append(mpDB.GetWord(glossId, false));
                parsingInfo.gk.Append(mpDB.GetWord(gkId, false));
                parsingInfo.displayAnchor.Append(mpDB.GetWord(dispalyAnchorId, false));
            }
            // An open link of a type other than 19 is closed first. If a type-19 link is still
            // open, this parsing info is added to that same link.
            if (mCurrentHyperlink != null) {
                if (mCurrentHyperlink.GetHyperlinkType() != 19) {
                    EndHyperlink();
                }
            }
            if (mCurrentHyperlink == null) {
                StartHyperlink();
            }
            if (mCurrentHyperlink != null) {
                mCurrentHyperlink.AppendParsingInfoHyperlink(parsingInfo);
            }
            // Parsing links are drawn without an underline.
            mUnderlineHyperlink = false;
            if (strongsId > 0)
            {
                PushCurrentStyle();
                mCurrentStyle.GetCharStyle().Foreground().Copy(GetStrongsColor());
                SetStyle(mCurrentStyle ,false);
            }
        }

        mTagStack.PushTag(55, mpParser.GetRecord(), mpParser.GetOffset());
        return false;
    }

    /**
     * Covers the other half of the StartParseTag split: when setting 130 is on and strongsId is
     * positive, the Strongs word is drawn here after the tagged text, as its own link carrying the
     * same parsing info. The else branch pops the style and closes the link that StartParseTag
     * opened.
     */
    public boolean EndParseTag(int strongsId, int lemmaId, int lemmaTransId, int inflectedId, int inflectedTransId, int parsingId,int glossId, int gkId, long displayDocId, int dispalyAnchorId)
    {
        boolean done = false;
        if(strongsId > 0 && otReaderSettings.Instance().GetBoolForId(130))
        {
            otParsingTagInfo parsingInfo = new otParsingTagInfo();
            parsingInfo.strongsId = strongsId;
            parsingInfo.lemmaId = lemmaId;
            parsingInfo.lemmaTransId = lemmaTransId;
            parsingInfo.inflectedId = inflectedId;
            parsingInfo.inflectedTransId = inflectedTransId;
            parsingInfo.parsingId = parsingId;
            parsingInfo.glossId = glossId;
            parsingInfo.gkId = gkId;
            parsingInfo.displayDocId = displayDocId;
            parsingInfo.displayAnchorId = dispalyAnchorId;
            if(!mLineBufferInfo.mDoFalseRender) {
                parsingInfo.strongs.Append(mpDB.GetWord(strongsId, false));
                parsingInfo.lemma.Append(mpDB.GetWord(lemmaId, false));
                parsingInfo.lemmaTrans.Append(mpDB.GetWord(lemmaTransId, false));
                parsingInfo.inflected.Append(mpDB.GetWord(inflectedId, false));
                parsingInfo.inflectedTrans.Append(mpDB.GetWord(inflectedTransId, false));
                parsingInfo.parsing.Append(mpDB.GetWord(parsingId, false));
                parsingInfo.gloss.Append(mpDB.GetWord(glossId, false));
                parsingInfo.gk.Append(mpDB.GetWord(gkId, false));
                parsingInfo.displayAnchor.Append(mpDB.GetWord(dispalyAnchorId, false));
            }
            PushCurrentStyle();
            // Script 1 and okToBlendColors = false keep the Strongs color from being mixed with
            // the surrounding style.
            mCurrentStyle.GetCharStyle().SetScript(1);
            mCurrentStyle.GetCharStyle().Foreground().Copy(GetStrongsColor());
            mCurrentStyle.okToBlendColors = false;
            SetStyle(mCurrentStyle, false);
            char[] strong = mpDB.GetWord(strongsId, false);
            // Cut the word off at the first '@'
            for (int index = 0; strong != null && strong[index] != '\0'; index++)
            {
                if (strong[index] == '@')
                {
                    strong[index] = '\0';
                    break;
                }
            }

            StartHyperlink();
            if (mCurrentHyperlink != null) {
                mCurrentHyperlink.AppendParsingInfoHyperlink(parsingInfo);
            }
            mUnderlineHyperlink = false;
            done = RenderWord(strong, false);
            EndHyperlink();
            PopCurrentStyle();
        }
        else
        {
            PopCurrentStyle();
            if (mCurrentHyperlink != null) {
                EndHyperlink();
            }
        }
        mTagStack.PopTag(555);
        return done;
    }

    /**
     * Measures the pending cell. Its width is the widest of the gloss, Strongs and original word.
     * Its height is the sum of the three rows, each counted as string height plus ascender plus
     * descender. Returns true once the running line width reaches mLineBufferWidth. For example,
     * with mX 10, row widths 40, 30 and 55, and mEm 20, the cell is 55 wide and the line width
     * becomes 10 + 55 + 20 = 85.
     */
    public boolean CalculateInterlinearCellWidth()
    {
        boolean retVal = false;
        // Zero means no cell is queued on this line yet, so the count starts from the current pen
        // position.
        if(mInterlinearLineWidth == 0)
            mInterlinearLineWidth = mX;
        //Calculates a width
        otDrawPrimitives draw = GetLineBufferDrawPrimitives();
        mInterMaxWordWidth = 0;

        int cell_space = mEm;

        mIntGlossWord = new otString();
        mIntStrongsWord = new otString();
        mIntGlossWord.Strcpy(mpDB.GetWord(mIntGlossID, false));
        mIntStrongsWord.Strcpy(mpDB.GetWord(mIntStrongsID, false));

        int width = 0;

        PushCurrentStyle();
        // Style names are passed with a trailing '\0', as GetStyle takes terminated char arrays.
        otStyle m = mStyleManager.GetStyle("interlinear_gloss\0".toCharArray());
        if (m != null)
            mCurrentStyle.AddThis(m);
        SetStyle(mCurrentStyle, false);

        draw.SetStringForRendering(mIntGlossWord);
        width = draw.GetRenderingStringWidth();
        mInterlinearCellHeight = draw.GetRenderingStringHeight();
        mInterlinearCellHeight += draw.GetCurrentFontAscender();
        mInterlinearCellHeight += draw.GetCurrentFontDescender();

        PopCurrentStyle();
        if(mInterMaxWordWidth >= width)
            width = mInterMaxWordWidth;

        mInterMaxWordWidth = width;
        PushCurrentStyle();
        m = mStyleManager.GetStyle("interlinear_strongs\0".toCharArray());
        if (m != null)
            mCurrentStyle.AddThis(m);
        SetStyle(mCurrentStyle, false);

        draw.SetStringForRendering(mIntStrongsWord);
        width = draw.GetRenderingStringWidth();
        mInterlinearCellHeight += draw.GetRenderingStringHeight();
        mInterlinearCellHeight += draw.GetCurrentFontAscender();
        mInterlinearCellHeight += draw.GetCurrentFontDescender();
        PopCurrentStyle();
        if(mInterMaxWordWidth >= width)
            width = mInterMaxWordWidth;
        mInterMaxWordWidth = width;

        PushCurrentStyle();
        m = mStyleManager.GetStyle("interlinear_word\0".toCharArray());
        if (m != null)
            mCurrentStyle.AddThis(m);
        SetStyle(mCurrentStyle, false);
        draw.SetStringForRendering(mIntOriginalWord);
        width = draw.GetRenderingStringWidth();
        mInterlinearCellHeight += draw.GetRenderingStringHeight();
        mInterlinearCellHeight += draw.GetCurrentFontAscender();
        mInterlinearCellHeight += draw.GetCurrentFontDescender();

        PopCurrentStyle();
        if(mInterMaxWordWidth >= width)
            width = mInterMaxWordWidth;
        mInterMaxWordWidth = width;

        mIntGlossWord = null;
        mIntStrongsWord = null;
        mInterlinearLineWidth += mInterMaxWordWidth + cell_space;
        int lineBufferWidth = mLineBufferWidth;
        if(mInterlinearLineWidth >= lineBufferWidth)
            retVal = true;
        return retVal;
    }

    /**
     * Draws the queued cells as three rows: original words, glosses, then Strongs numbers. Every
     * row advances each column by the stored cell width plus mEm, so columns line up whatever each
     * word's own width is. This relies on the four collections having equal lengths, which
     * EndInterlinearTag keeps by appending to all of them together.
     */
    public boolean RenderInterlinearInfo()
    {
        boolean retVal = false;
        int cell_space = mEm;

        int left_edge = mX;

        PushCurrentStyle();
        otStyle m = mStyleManager.GetStyle("interlinear_word\0".toCharArray());
        if (m != null)
            mCurrentStyle.AddThis(m);
        SetStyle(mCurrentStyle, false);

        int len = mIntOriginalWordCollection.Length();
        int i;
        otDword max;
        for(i = 0; i < len; i++)
        {
            mInterlinearX = mX;
            otString word = (otString)mIntOriginalWordCollection.GetAt(i);

            RenderWord(word.GetWCHARPtr(), false);
            {
                max = (otDword)mIntMaxWordLengthCollection.GetAt(i);
                mX = (mInterlinearX + max.GetValue()) + cell_space;
            }
        }
        PopCurrentStyle();
        BrTag();
        mX = left_edge;

        {
            PushCurrentStyle();
            m = mStyleManager.GetStyle("interlinear_gloss\0".toCharArray());
            if (m != null)
                mCurrentStyle.AddThis(m);
            SetStyle(mCurrentStyle, false);

            len = mIntGlossWordCollection.Length();
            for(i = 0; i < len; i++)
            {
                mInterlinearX = mX;
                otDword ID = (otDword)mIntGlossWordCollection.GetAt(i);
                RenderWord(mpDB.GetWord(ID.GetValue(), false), false);
                {
                    max = (otDword)mIntMaxWordLengthCollection.GetAt(i);
                    mX = (mInterlinearX + max.GetValue()) + cell_space;
                }
            }
            PopCurrentStyle();
            BrTag();
        }
        mX = left_edge;

        {
            PushCurrentStyle();
            m = mStyleManager.GetStyle("interlinear_strongs\0".toCharArray());
            if (m != null)
                mCurrentStyle.AddThis(m);
            SetStyle(mCurrentStyle, false);

            len = mIntStrongsWordCollection.Length();
            for(i = 0; i < len; i++)
            {
                mInterlinearX = mX;
                otDword ID = (otDword)mIntStrongsWordCollection.GetAt(i);
                // Each gloss-row Strongs word is wrapped in its own Strongs tag rather than drawn
                // as plain text.
                StartStrongsTag(0x04, ID.GetValue());

                RenderWord(mpDB.GetWord(ID.GetValue(), false), false);
                EndStrongsTag(0x04, ID.GetValue());
                {
                    max = (otDword)mIntMaxWordLengthCollection.GetAt(i);
                    mX = (mInterlinearX + max.GetValue()) + cell_space;
                }
            }
            PopCurrentStyle();
            BrTag();
        }
        BrTag();
        mIntGlossWordCollection.Clear();
        mIntStrongsWordCollection.Clear();
        mIntOriginalWordCollection.Clear();
        mIntMaxWordLengthCollection.Clear();
        // Leaves room for the cell measured just before this flush, which EndInterlinearTag
        // appends right after this returns.
        mInterlinearLineWidth = (mX + mInterMaxWordWidth) + cell_space;
        mX = mLineBufferInfo.mLineInfo.mPixelIndentAmount;
        return retVal;
    }

    public boolean StartInterlinearVerseTag()
    {
        boolean retVal = false;
        // Interlinear tags are ignored inside tables. The tag push and pop are skipped as well, so
        // the tag stack stays balanced.
        if(!mRenderingTable)
        {
            mTagStack.PushTag(54, mpParser.GetRecord(), mpParser.GetOffset());
            retVal = Space(1, false);
        }
        return retVal;
    }

    public boolean EndInterlinearVerseTag()
    {
        boolean retVal = false;
        if(!mRenderingTable)
        {
            // Cells still queued when the verse ends are drawn here.
            if(mIntMaxWordLengthCollection.Length() > 0)
                retVal = RenderInterlinearInfo();
            mTagStack.PopTag(554);
        }
        return retVal;
    }

    public boolean StartInterlinearTag(int GlossID, int StrongsID)
    {
        if(!mRenderingTable)
        {
            mTagStack.PushTag(52, mpParser.GetRecord(), mpParser.GetOffset());
            mInInterlinearTag = true;
            mIntGlossID = GlossID;
            mIntStrongsID = StrongsID;
            mIntOriginalWord = new otString();
        }
        return false;
    }

    public boolean EndInterlinearTag()
    {
        boolean retVal = false;
        if(!mRenderingTable)
        {
            mInInterlinearTag = false;
            // Order matters here. The width is measured first; if adding this cell fills the line
            // buffer, the cells already queued are drawn, and only then is this cell appended, so
            // it starts the next interlinear line.
            if(CalculateInterlinearCellWidth())
                retVal = RenderInterlinearInfo();
            otDword GlossID = new otDword(mIntGlossID);
            mIntGlossWordCollection.Append(GlossID);
            otDword StrongsID = new otDword(mIntStrongsID);
            mIntStrongsWordCollection.Append(StrongsID);
            mIntOriginalWordCollection.Append(mIntOriginalWord);
            otDword colWidth = new otDword(mInterMaxWordWidth);
            mIntMaxWordLengthCollection.Append(colWidth);
            mTagStack.PopTag(552);
        }
        return retVal;
    }

    /**
     * A hit counts only if it falls after the page's start location (exclusive) and at or before
     * its last location (inclusive). The records are walked by absolute number, but the
     * comparisons use relative record and offset.
     */
    public boolean IsSearchResultOnCurrentPage()
    {
        boolean foundHit = false;

        if(mCurrentSearchResultSet != null)
        {
            otBookLocation loc = new otBookLocation();
            otBookLocation startLoc = new otBookLocation();
            int startRecord, startOffset, endRecord, endOffset;

            GetLastLocationOnPage(loc);
            GetLocation(startLoc);

            startRecord = startLoc.GetRelativeRecord();
            startOffset = startLoc.GetRelativeOffset();
            endRecord = loc.GetRelativeRecord();
            endOffset = loc.GetRelativeOffset();

            otBookLocation l1;
            int i, num;
            for(int record = startLoc.GetAbsoluteRecord(); record <= loc.GetAbsoluteRecord(); record++)
            {
                mCurrentSearchResultSet.GetRecordAndOffestHitLocationsForRecord(record, mCurrentSearchParam, this);
                otArray<otBookLocation> locations = mCurrentSearchResultSet.GetRecordAndOffsetLocations();
                num = 0;
                /**
                 * A null location list is treated as having no hits.
                 */
                if(locations != null)
                    num = locations.Length();

                for(i = 0; i < num; i++)
                {
                    l1 = locations.GetAt(i);
                    if((l1.GetRelativeRecord() > startRecord || (l1.GetRelativeRecord() == startRecord && l1.GetRelativeOffset() > startOffset)) &&
                            (l1.GetRelativeRecord() < endRecord || (l1.GetRelativeRecord() == endRecord && l1.GetRelativeOffset() <= endOffset)))
                    {
                        foundHit = true;
                        // This exits only the inner loop; later records are still queried, but the
                        // result stays true.
                        break;
                    }
                }
            }
        }
        return foundHit;
    }
}
