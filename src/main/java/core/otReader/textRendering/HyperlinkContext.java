/*
 * Holds one hyperlink region found during text rendering. It stores the region's start and end as
 * record/offset pairs, optional start and end WordContext objects, a numeric hyperlink kind in
 * mHyperlinkType, and the data for that kind. Each Set...Hyperlink method writes its kind code and
 * data, and the typed getters read the data back; some getters return 0 unless the kind matches.
 * Instances are pooled: CreateFromPool takes one from HyperlinkContextPool, which calls
 * PrepareForReuse to reset its fields, and Copy builds on that reset to clone another context.
 * Release and the word setters coordinate through the public mIgnoreSpecialCaseRelease flag when
 * they drop word references.
 */
package core.otReader.textRendering;

import core.otBook.annotations.otAnnotationNoteQA;
import core.otBook.annotations.otManagedAnnotation;
import core.otFoundation.object.otObject;
import core.otFoundation.object.otPoolableObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otRect;
import core.otFoundation.util.otString;
import core.otReader.QuabeVio;

public class HyperlinkContext extends otPoolableObject {
    /**
     * Set by SetMorphologicalHyperlink, and copied by Copy only when the source has morphs or
     * lemmas.
     */
    protected int mMorphLemmaType;

    public HyperlinkContext() {super();}
    @Override
    public boolean Release() {
        if(!mIgnoreSpecialCaseRelease) {
            // As written in this class, HasOutsideRetains returns false for any count, so the word
            // test below is what decides.
            if(!HasOutsideRetains(1)) {
                // The three alternatives together require at least one attached word, and each
                // attached word must have no outside retains; with both words null, nothing is
                // recycled.
                if((mStartingWord != null && mEndingWord != null && !mStartingWord.HasOutsideRetains() && !mEndingWord.HasOutsideRetains()) ||
                        (mStartingWord != null && mEndingWord == null && !mStartingWord.HasOutsideRetains()) ||
                        (mStartingWord == null && mEndingWord != null && !mEndingWord.HasOutsideRetains())) {
                    // While this is true, a Release that reaches this context during the word
                    // resets skips straight to the base release instead of re-entering this block.
                    mIgnoreSpecialCaseRelease = true;

                    if(mStartingWord != null) {
                        mStartingWord.mIgnoreSpecialCaseRelease = true;
                        mStartingWord.PrepareForReuse();
                    }
                    if(mEndingWord != null) {
                        mEndingWord.mIgnoreSpecialCaseRelease = true;
                        mEndingWord.PrepareForReuse();
                    }
                    mStartingWord = null;
                    mEndingWord = null;
                    mIgnoreSpecialCaseRelease = false;
                }
            }
        }
        // The flag is cleared even when the special case was skipped, so a flag raised from
        // outside lasts for one Release call only.
        mIgnoreSpecialCaseRelease = false;
        return super.Release();
    }
    public boolean HasOutsideRetains() {
        return HasOutsideRetains(0);
    }
    /**
     * Ignores extraRetains and returns false.
     */
    public boolean HasOutsideRetains(int extraRetains) {
        return false;
    }
    @Override
    public void PrepareForReuse(){
        mParsingTagInfo = null;
        if(!QuabeVio.GetInstance().inExit)
        {
            if(mStartingWord != null)
            {
            }
            if(mEndingWord != null)
            {
            }
        }
        if(mMorphs != null)
            mMorphs = null;
        mMorphs = null;
        if(mLemmas != null)
            mLemmas = null;
        mLemmas = null;
        if(mLemmaGlyphs != null)
            mLemmaGlyphs = null;
        mLemmaGlyphs = null;
        if(mLemmaOffsets != null)
            mLemmaOffsets = null;
        mLemmaOffsets = null;
        if(mHyperlinkData_StrongWordIds != null)
            mHyperlinkData_StrongWordIds = null;
        mHyperlinkData_StrongWordIds = null;
        mHyperlinkData_Word = null;
        mText = null;
        // Word references are dropped with both this context's flag and the word's flag raised;
        // the word's flag is left true afterwards.
        if(mStartingWord != null)
        {
            mStartingWord.mIgnoreSpecialCaseRelease = true;
            mIgnoreSpecialCaseRelease = true;
            mStartingWord = null;
            mIgnoreSpecialCaseRelease = false;
        }
        if(mEndingWord != null)
        {
            mEndingWord.mIgnoreSpecialCaseRelease = true;
            mIgnoreSpecialCaseRelease = true;
            mEndingWord = null;
            mIgnoreSpecialCaseRelease = false;
        }
        mHyperlinkData_UserNote = null;
        mHyperlinkData_WorkbookNoteQA = null;
        mHyperlinkData_QuestionIndex = 0;
        mTargetRect = null;
        mDeleted = false;
        mStartRecord = 0;
        mStartOffset = 0;
        mEndRecord = 0;
        mEndOffset = 0;
        mDocumentId = 0;
        mHyperlinkData_Book = 0;
        mHyperlinkData_Chapter = 0;
        mHyperlinkData_Verse = 0;
        mHyperlinkData_record = 0;
        mHyperlinkData_offset = 0;
        mHyperlinkData_type = 0;
        mHyperlinkData_ImageRecordNum = 0;
        mHyperlinkData_ImageNumRecords = 0;
        mHyperlinkData_WordId = 0;
        mHyperlinkData_NumStrongs = 0;
        mHyperlinkData_StrongWordIds = null;
        mNumMorphs = 0;
        mMorphs = null;
        mNumLemmas = 0;
        mLemmas = null;
        mLemmaGlyphs = null;
        mLemmaOffsets = null;
        mHyperlinkData_CheckBoxIndex = 0;
        mHyperlinkData_Word = null;
        mButton = null;
        if(mTable != null) {
            if(mHyperlinkType == 14)
                mTable = null;
        }
        // The table reference is dropped for every kind, so SetTableHyperlink must be called again
        // to attach one.
        mTable = null;
        mHeight = 0;
        mYPos = 0;
        // Kind 1 is also the field's initial value, so a reset context matches a freshly
        // constructed one in kind.
        mHyperlinkType = 1;
    }
    /**
     * Clones another context into this one. It resets first, then takes over scalar fields and
     * shared references, and gives arrays, the parsing list and strings fresh storage.
     */
    public void Copy(HyperlinkContext hyperlink){
        PrepareForReuse();
        SetButtonHyperLink(hyperlink.mButton);
        // This must follow SetButtonHyperLink, which sets kind 13 when the button differs. For
        // example, a kind-8 source with a button goes to 13 and then back to 8 here.
        mHyperlinkType = hyperlink.mHyperlinkType;
        mDocumentId = hyperlink.mDocumentId;
        mStartRecord = hyperlink.mStartRecord;
        mStartOffset = hyperlink.mStartOffset;
        mEndRecord = hyperlink.mEndRecord;
        mEndOffset = hyperlink.mEndOffset;
        // The words and the target rectangle are shared by reference with the source, not cloned;
        // after the reset, no previous word is being replaced.
        SetStartWord(hyperlink.mStartingWord);
        SetEndWord(hyperlink.mEndingWord);
        mHyperlinkData_UserNote = hyperlink.mHyperlinkData_UserNote;
        mHyperlinkData_WorkbookNoteQA = hyperlink.mHyperlinkData_WorkbookNoteQA;
        mHyperlinkData_type = hyperlink.mHyperlinkData_type;
        mHyperlinkData_WordId = hyperlink.mHyperlinkData_WordId;
        mHyperlinkData_CheckBoxIndex = hyperlink.mHyperlinkData_CheckBoxIndex;
        mHyperlinkData_QuestionIndex = hyperlink.mHyperlinkData_QuestionIndex;
        mHyperlinkData_record = hyperlink.mHyperlinkData_record;
        mHyperlinkData_offset = hyperlink.mHyperlinkData_offset;
        mHyperlinkData_ImageRecordNum = hyperlink.mHyperlinkData_ImageRecordNum;
        mHyperlinkData_ImageNumRecords = hyperlink.mHyperlinkData_ImageNumRecords;
        // Stored directly rather than through SetTableHyperlink, so SetOwnerHyperlink is not
        // called for this copy.
        mTable = hyperlink.mTable;
        mHyperlinkData_StrongType = hyperlink.mHyperlinkData_StrongType;
        mHyperlinkData_NumStrongs = hyperlink.mHyperlinkData_NumStrongs;
        mHyperlinkData_Book = hyperlink.mHyperlinkData_Book;
        mHyperlinkData_Chapter = hyperlink.mHyperlinkData_Chapter;
        mHyperlinkData_Verse = hyperlink.mHyperlinkData_Verse;
        mContainerImageScale = hyperlink.mContainerImageScale;
        SetTargetRect(hyperlink.mTargetRect);

        // The 10-slot array matches the cap in AppendStrongWordIdsHyperlink, and only the first
        // mHyperlinkData_NumStrongs entries are copied; for example, 3 ids fill slots 0 to 2.
        if(mHyperlinkData_NumStrongs > 0) {
            mHyperlinkData_StrongWordIds = new int[10];
            for(int i=0; i<mHyperlinkData_NumStrongs; i++)
                mHyperlinkData_StrongWordIds[i] = hyperlink.mHyperlinkData_StrongWordIds[i];
        }
        // Both lists are cloned when either count is positive, each sized to its count; with 2
        // morphs and 0 lemmas, the three lemma arrays are empty rather than null.
        if((hyperlink.mNumMorphs > 0) || (hyperlink.mNumLemmas > 0)) {
            mMorphLemmaType = hyperlink.mMorphLemmaType;
            mNumMorphs = hyperlink.mNumMorphs;
            mMorphs = new int[mNumMorphs];
            mNumLemmas = hyperlink.mNumLemmas;
            mLemmas = new int[mNumLemmas];
            mLemmaGlyphs = new int[mNumLemmas];
            mLemmaOffsets = new int[mNumLemmas];
            for(int i=0; i<mNumMorphs; i++)
                mMorphs[i] = hyperlink.mMorphs[i];
            for(int i=0; i<mNumLemmas; i++)
            {
                mLemmas[i] = hyperlink.mLemmas[i];
                mLemmaGlyphs[i] = hyperlink.mLemmaGlyphs[i];
                mLemmaOffsets[i] = hyperlink.mLemmaOffsets[i];
            }
        }
        // The word and the text end up in otString objects owned by this context, so the two
        // contexts share no string objects.
        if(hyperlink.mHyperlinkData_Word != null)
            mHyperlinkData_Word = new otString(hyperlink.mHyperlinkData_Word);
        if(hyperlink.mText != null)
            SetText(hyperlink.mText);
        // A new list receives the source's elements, so the list object itself is not shared.
        if(hyperlink.mParsingTagInfo != null) {
            mParsingTagInfo = new otMutableArray<>();
            mParsingTagInfo.AppendArrayContents(hyperlink.mParsingTagInfo);
        }
    }
    /**
     * Creates the list lazily, appends, and switches the kind to 19; repeated calls accumulate
     * entries in order.
     */
    public void AppendParsingInfoHyperlink(otParsingTagInfo parsingInfo){
        if(mParsingTagInfo == null)
            mParsingTagInfo = new otMutableArray<otObject>();
        mParsingTagInfo.Append(parsingInfo);
        mHyperlinkType = 19;
    }
    public int GetNumberOfParsingTagInfo(){
        return (mParsingTagInfo == null) ? 0 : mParsingTagInfo.Length();
    }
    /**
     * Returns null when no list exists or when index is at or past its length.
     */
    public otParsingTagInfo GetParsingTagInfoAt(int index){
        if((mParsingTagInfo != null) && (index < mParsingTagInfo.Length()))
            return (otParsingTagInfo)mParsingTagInfo.GetAt(index);
        return null;
    }
    /**
     * Returns the live list itself, or null if nothing was ever appended.
     */
    public otArray<otObject> GetParsingTagInfo(){
        return mParsingTagInfo;
    }
    /**
     * The kind changes to 13 only when a different button is passed; passing the current button,
     * or null while none is set, leaves the kind as it was.
     */
    public void SetButtonHyperLink(TEButton button){
        if(mButton != button)
        {
            mButton = null;
            mButton = button;
            mHyperlinkType = 13;
        }
    }
    public TEButton GetButton(){
        return mButton;
    }
    public void SetDocumentId(long docId){
        mDocumentId = docId;
    }
    public long GetDocumentId(){
        return mDocumentId;
    }
    public int GetCHeckBoxIndex(){
        return mHyperlinkData_CheckBoxIndex;
    }
    public int GetQuestionIndex(){
        return mHyperlinkData_QuestionIndex;
    }
    /**
     * An inclusive range test ordered by record, then offset; offsets are compared only on the
     * boundary records. With start (3,10) and end (5,2), (4,0) and (5,2) are inside, while (3,9)
     * and (5,3) are outside.
     */
    public boolean IsRecordAndOffsetInHyperlink(int record, int offset){
        return (((record > mStartRecord) || (record == mStartRecord && offset >= mStartOffset)) &&
                ((record < mEndRecord) || (record == mEndRecord && offset <= mEndOffset)));
    }
    public void SetStartRecordAndOffset(int record, int offset){
        mStartRecord = record;
        mStartOffset = offset;
    }
    public void SetEndRecordAndOffset(int record, int offset){
        mEndRecord = record;
        mEndOffset = offset;
    }
    public int GetStartRecord(){
        return mStartRecord;
    }
    public int GetStartOffset(){
        return mStartOffset;
    }
    public int GetEndRecord(){
        return mEndRecord;
    }
    public int GetEndOffset(){
        return mEndOffset;
    }
    /**
     * Does nothing when the same word is passed. Otherwise the old word's flag is raised and left
     * true before the word is dropped, and the new word, which may be null, is stored.
     */
    public void SetStartWord(WordContext word){
        if(mStartingWord != word)
        {
            if(mStartingWord != null)
            {
                mStartingWord.mIgnoreSpecialCaseRelease = true;
                mIgnoreSpecialCaseRelease = true;
                mStartingWord = null;
                mIgnoreSpecialCaseRelease = false;
            }
            mStartingWord = word;
        }
    }
    public void SetEndWord(WordContext word){
        if(mEndingWord != word)
        {
            if(mEndingWord != null)
            {
                mEndingWord.mIgnoreSpecialCaseRelease = true;
                mIgnoreSpecialCaseRelease = true;
                mEndingWord = null;
                mIgnoreSpecialCaseRelease = false;
            }
            mEndingWord = word;
        }
    }
    public WordContext GetStartWord(){
        return mStartingWord;
    }
    public WordContext GetEndWord(){
        return mEndingWord;
    }
    public int GetHyperlinkType(){
        return mHyperlinkType;
    }
    public int GetHyperlinkDataType(){
        return mHyperlinkData_type;
    }
    public int GetWordId(){
        return mHyperlinkData_WordId;
    }
    public otString GetWord(){
        return mHyperlinkData_Word;
    }
    /**
     * Creates an empty string on the first call, so this never returns null and callers can write
     * into the returned object.
     */
    public otString GetText(){
        if(mText == null)
            mText = new otString();
        return mText;
    }
    /**
     * Copies into this context's own string instead of keeping the caller's reference.
     */
    public void SetText(otString text){
        if(mText == null)
            mText = new otString();
        mText.Strcpy(text);
    }
    /**
     * The kind is set to 10 even when the same note is passed again.
     */
    public void SetUserNoteHyperlink(otManagedAnnotation note){
        mHyperlinkType = 10;
        if(mHyperlinkData_UserNote != note)
        {
            mHyperlinkData_UserNote = null;
            mHyperlinkData_UserNote = note;
        }
    }
    public void SetWorkbookNoteQAHyperlink(otAnnotationNoteQA noteQA){
        mHyperlinkType = 18;
        mHyperlinkData_WorkbookNoteQA = noteQA;
    }
    public otManagedAnnotation GetUserNote(){
        return mHyperlinkData_UserNote;
    }
    public otAnnotationNoteQA GetWorkbookNoteQA(){
        return mHyperlinkData_WorkbookNoteQA;
    }
    public void SetAnchorHyperlink(int wordId, int type){
        mHyperlinkType = 8;
        mHyperlinkData_type = type;
        mHyperlinkData_WordId = wordId;
    }
    /**
     * Reuses the existing word string after clearing it, so the result holds only the characters
     * of word.
     */
    public void SetAnchorHyperlink(otString word, int type){
        mHyperlinkType = 8;
        mHyperlinkData_type = type;
        if(mHyperlinkData_Word == null)
            mHyperlinkData_Word = new otString();
        else
            mHyperlinkData_Word.Clear();
        mHyperlinkData_Word.Append(word);
    }
    public void SetCheckBoxHyperlink(int index){
        mHyperlinkType = 11;
        mHyperlinkData_CheckBoxIndex = index;
    }
    public void SetQuestionHyperlink(int index){
        mHyperlinkType = 15;
        mHyperlinkData_QuestionIndex = index;
    }
    /**
     * The note is attached after the kind-15 setup; the one-argument form leaves any earlier note
     * in place.
     */
    public void SetQuestionHyperlink(int index, otAnnotationNoteQA note){
        SetQuestionHyperlink(index);
        mHyperlinkData_WorkbookNoteQA = note;
    }
    public void SetFillinQuestionHyperlink(int index){
        mHyperlinkType = 16;
        mHyperlinkData_QuestionIndex = index;
    }
    public void SetFillinQuestionHyperlink(int index, otAnnotationNoteQA note){
        SetFillinQuestionHyperlink(index);
        mHyperlinkData_WorkbookNoteQA = note;
    }
    public void SetURLHyperlink(int type, int wordId){
        mHyperlinkType = 12;
        mHyperlinkData_type = type;
        mHyperlinkData_WordId = wordId;
    }
    public void SetVideoHyperlink(int type, int wordId){
        mHyperlinkType = 17;
        mHyperlinkData_type = type;
        mHyperlinkData_WordId = wordId;
    }
    /**
     * Kind 3 by default. GetHyperlinkRecord and GetHyperlinkOffset return the stored record and
     * offset only while the kind is 3 or 4.
     */
    public void SetRecOffsetHyperlink(int record, int offset, int type, int tagID){
        mHyperlinkType = 3;
        // tag 21 marks a parsing hyperlink
        if(tagID == 21)
            mHyperlinkType = 4;
        mHyperlinkData_record = record;
        mHyperlinkData_offset = offset;
        mHyperlinkData_type = type;
    }
    /**
     * Replaces any previous arrays with new ones sized to the counts and copies that many entries
     * from each source. System.arraycopy throws IndexOutOfBoundsException if a source is shorter
     * than its count, and a negative count throws NegativeArraySizeException when the array is
     * allocated.
     */
    public void SetMorphologicalHyperlink(int morphLemmaType, int[]morphs, int numMorphs, int[]lemmas, int numLemmas, int[]lemmaGlyphs, int[]lemmaOffsets){
        mHyperlinkType = 5;
        if(mMorphs != null)
            mMorphs = null;
        if(mLemmas != null)
            mLemmas = null;
        if(mLemmaGlyphs != null)
            mLemmaGlyphs = null;
        if(mLemmaOffsets != null)
            mLemmaOffsets = null;
        mMorphLemmaType = morphLemmaType;
        mNumMorphs = numMorphs;
        mMorphs = new int[numMorphs];
        mNumLemmas = numLemmas;
        mLemmas = new int[numLemmas];
        mLemmaGlyphs = new int[numLemmas];
        mLemmaOffsets = new int[numLemmas];
        System.arraycopy(morphs, 0, mMorphs, 0, numMorphs);
        System.arraycopy(lemmas, 0, mLemmas, 0, numLemmas);
        System.arraycopy(lemmaGlyphs, 0, mLemmaGlyphs, 0, numLemmas);
        System.arraycopy(lemmaOffsets, 0, mLemmaOffsets, 0, numLemmas);
    }
    public int GetMorphLemmaType(){
        return mMorphLemmaType;
    }
    public int GetNumMorphs(){
        return mNumMorphs;
    }
    public int[] GetMorphs(){
        return mMorphs;
    }
    public int GetNumLemmas(){
        return mNumLemmas;
    }
    public int[] GetLemmas(){
        return mLemmas;
    }
    public int[] GetLemmaGlyphs(){
        return mLemmaGlyphs;
    }
    public int[] GetLemmaOffsets(){
        return mLemmaOffsets;
    }
    public void SetImageRecordNum(int recordNum, int numRecords){
        mHyperlinkType = 6;
        mHyperlinkData_ImageRecordNum = recordNum;
        mHyperlinkData_ImageNumRecords = numRecords;
    }
    /**
     * With transferOwnership set, the kind becomes 14 and the table is told that this context owns
     * it; without it, only the reference is stored and the current kind is kept.
     */
    public void SetTableHyperlink(TableImage table, boolean transferOwnership){
        if(transferOwnership) {
            mHyperlinkType = 14;
            table.SetOwnerHyperlink(this);
        }
        mTable = table;
    }
    public TableImage GetTable(){
        return mTable;
    }
    public int GetImageRecordNum(){
        return mHyperlinkData_ImageRecordNum;
    }
    public int GetNumImageRecords(){
        return mHyperlinkData_ImageNumRecords;
    }
    /**
     * Must run before AppendStrongWordIdsHyperlink, which writes into the array allocated here; it
     * also resets the count to 0.
     */
    public void SetStrongsWordIdsHyperlink(int strongType){
        mHyperlinkType = 7;
        mHyperlinkData_StrongType = strongType;
        mHyperlinkData_NumStrongs = 0;
        mHyperlinkData_StrongWordIds = new int[10];
    }
    /**
     * Entries beyond 10 are dropped without error; for example, 12 appends keep the first 10 ids
     * and the count stops at 10.
     */
    public void AppendStrongWordIdsHyperlink(int strongsWordId){
        if(mHyperlinkData_NumStrongs < 10)
        {
            mHyperlinkData_StrongWordIds[mHyperlinkData_NumStrongs] = strongsWordId;
            mHyperlinkData_NumStrongs++;
        }
    }
    public int GetStrongsType(){
        return mHyperlinkData_StrongType;
    }
    public int GetNumStrongs(){
        return mHyperlinkData_NumStrongs;
    }
    /**
     * Valid indexes run from 0 to GetNumStrongs() minus 1.
     */
    public int GetStrongsWordIdAt(int index){
        return mHyperlinkData_StrongWordIds[index];
    }
    public void SetBibleHyperlink(int book, int chapter, int verse){
        mHyperlinkType = 2;
        mHyperlinkData_Book = book;
        mHyperlinkData_Chapter = chapter;
        mHyperlinkData_Verse = verse;
    }
    /**
     * Returns 0 unless the kind is 2 (set by SetBibleHyperlink) or 9 (set by
     * SetVerseNumberHyperlink); both kinds share the book, chapter and verse fields.
     */
    public int GetBibleHyperlinkBook(){
        return ((mHyperlinkType == 2) || (mHyperlinkType == 9)) ? mHyperlinkData_Book : 0;
    }
    public int GetBibleHyperlinkChapter(){
        return ((mHyperlinkType == 2) || (mHyperlinkType == 9)) ? mHyperlinkData_Chapter : 0;
    }
    public int GetBibleHyperlinkVerse(){
        return ((mHyperlinkType == 2) || (mHyperlinkType == 9)) ? mHyperlinkData_Verse : 0;
    }
    public int GetHyperlinkRecord(){
        return ((mHyperlinkType == 3) || (mHyperlinkType == 4)) ? mHyperlinkData_record : 0;
    }
    public int GetHyperlinkOffset(){
        return ((mHyperlinkType == 3) || (mHyperlinkType == 4)) ? mHyperlinkData_offset : 0;
    }
    public void SetVerseNumberHyperlink(int book, int chapter, int verse){
        mHyperlinkData_Book = book;
        mHyperlinkData_Chapter = chapter;
        mHyperlinkData_Verse = verse;
        mHyperlinkType = 9;
    }
    public void SetHeight(int height){
        mHeight = height;
    }
    public int GetHeight(){
        return mHeight;
    }
    public void SetYPos(int y){
        mYPos = y;
    }
    public int GetYPos(){
        return mYPos;
    }
    public void SetContainerImageScale(double scale){
        mContainerImageScale = scale;
    }
    public double GetContainerImageScale(){
        return mContainerImageScale;
    }
    public otRect GetTargetRect(){
        return mTargetRect;
    }
    /**
     * Keeps the caller's rectangle by reference.
     */
    public void SetTargetRect(otRect rect){
        if(mTargetRect != rect)
        {
            mTargetRect = null;
            mTargetRect = rect;
        }
    }

    /**
     * The returned characters end with a '\0' character.
     */
    public static char[] ClassName()
    {
        return "HyperlinkContext\0".toCharArray();
    }
    @Override
    public char[] GetClassName()
    {
        return HyperlinkContext.ClassName();
    }
    /**
     * Takes a reset context from the shared pool, or a new heap instance when every pool slot is
     * in use.
     */
    public static HyperlinkContext CreateFromPool(){
        return HyperlinkContextPool.Instance().CreateHyperlinkContext();
    }

    /**
     * Public so that a context can raise it on a WordContext; while it is true on this context,
     * Release skips the word recycling once.
     */
    public boolean mIgnoreSpecialCaseRelease = false;

    protected boolean mDeleted = false;
    protected WordContext mStartingWord = null;
    protected WordContext mEndingWord = null;
    protected otMutableArray<otObject> mParsingTagInfo = null;
    /**
     * Numeric hyperlink kind chosen by the last Set...Hyperlink call; 1 is the default.
     */
    protected  int mHyperlinkType = 1;
    protected int mStartRecord = 0;
    protected int mStartOffset = 0;
    protected int mEndRecord = 0;
    protected int mEndOffset = 0;
    protected long mDocumentId = 0;
    protected int mHyperlinkData_Book = 0;
    protected int mHyperlinkData_Chapter = 0;
    protected int mHyperlinkData_Verse = 0;
    protected int mHyperlinkData_record = 0;
    protected int mHyperlinkData_offset = 0;
    protected int mHyperlinkData_type = 0;
    protected int mHyperlinkData_ImageRecordNum = 0;
    protected int mHyperlinkData_ImageNumRecords = 0;
    protected otManagedAnnotation mHyperlinkData_UserNote = null;
    protected otAnnotationNoteQA mHyperlinkData_WorkbookNoteQA = null;
    protected int mHyperlinkData_WordId = 0;
    protected int mHyperlinkData_NumStrongs = 0;
    /**
     * Holds up to 10 ids once SetStrongsWordIdsHyperlink or Copy allocates it.
     */
    protected int []mHyperlinkData_StrongWordIds = null;
    protected int mHyperlinkData_CheckBoxIndex = 0;
    protected int mHyperlinkData_QuestionIndex = 0;
    protected int mHyperlinkData_StrongType = 0;
    protected int mNumMorphs = 0;
    protected int [] mMorphs = null;
    protected int mNumLemmas = 0;
    protected int [] mLemmas = null;
    protected int [] mLemmaGlyphs = null;
    protected int [] mLemmaOffsets = null;

    /**
     * Defaults to 1.0 and changes only through SetContainerImageScale or Copy.
     */
    protected double mContainerImageScale = 1.0;

    protected  TEButton mButton = null;
    protected TableImage mTable = null;
    protected int mHeight = 0;
    protected int mYPos = 0;

    protected otString mHyperlinkData_Word = null;
    protected otString mText = null;
    protected otRect mTargetRect = null;


}
