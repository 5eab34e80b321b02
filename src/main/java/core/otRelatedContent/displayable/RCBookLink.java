package core.otRelatedContent.displayable;

import core.otBook.library.otLibrary;
import core.otFoundation.image.otImage;
import core.otRelatedContent.location.RCContentLocationClass;

import unnamed.fc;
import unnamed.OTBaseObject;
import unnamed.om;
import unnamed.pc;
import unnamed.pf;
import unnamed.ph;
import unnamed.pq;
import unnamed.ps;
import unnamed.qc;

public class RCBookLink extends RCDisplayable
{
    protected fc mDoc;
    protected pq<OTBaseObject> mBookClasses;

    protected int mGroupBy;
    protected boolean mOpenBookToFirstLocation;
    protected int mContentCount;

    protected boolean mTitleSet;
    protected boolean mSubtitleSet;
    protected boolean mShouldOpenOnSelect;

    /**
     * mContentCount of -1 marks a count that was never set.
     */
    public RCBookLink()
    {
        super();

        mDoc = null;
        mBookClasses = null;
        mGroupBy = 0;
        mOpenBookToFirstLocation=false;
        mContentCount = -1;
    }

    public RCBookLink(fc doc, pq<OTBaseObject> bandmap)
    {
        super();

        mDoc = doc;
        mBookClasses = bandmap;
        mGroupBy = 0;
        mOpenBookToFirstLocation=false;
        mContentCount = -1;

        // This title is replaced on the first GetTitle call, which reloads it from the document.
        if(mDoc != null) SetTitle(mDoc.a_6().a_4());
        mIcon = null;

        mTitleSet = false;
        mSubtitleSet = false;
        mShouldOpenOnSelect = false;
    }

    /**
     * mSubtitleSet makes the lookup run once even when the document has no subtitle, so a null
     * result is not retried. The document must be set.
     */
    @Override
    public ph GetSubtitle() {
        //do lazy init
        if(mSubtitle == null && !mSubtitleSet)
        {
            mSubtitleSet = true;
            if(mDoc.d())
        	{
                ph subTitle = mDoc.getStringAtColumnNamed(fc.c);
                if(subTitle != null) this.SetSubtitle(subTitle.a_4());
        	}
            else
            {
                ph subTitle = mDoc.c_6();
                if(subTitle != null)
                    SetSubtitle(subTitle.a_4());
            }
        }

        return super.GetSubtitle();
    }

    @Override
    public ph GetTitle() {
        //do lazy init
        if(!mTitleSet)
        {
            mTitleSet = true;
            this.SetTitle(mDoc.a_6().a_4());
        }

        return super.GetTitle();
    }

    /**
     * A null result from the document leaves mIcon null, so the lookup is tried again on the next
     * call.
     */
    @Override
    public otImage GetIcon()
    {
        // If the icon is null, attempt to init the icon from the document
        if (mIcon == null)
            SetIcon(mDoc.a_11(false), true);

        return mIcon;
    }

    /**
     * Any document makes this true, whatever flag was passed to SetIcon.
     */
    @Override
    public boolean IsIconACoverImg()
    {
        if (mDoc != null)
            return true;

        return super.IsIconACoverImg();
    }

    public void SetContentCount(int newContentCount) { mContentCount = newContentCount; }
    public int GetContentCount() { return mContentCount; }

    public int GroupBy() {return mGroupBy;}

    public void SetGroupBy(int groupBy) {mGroupBy = groupBy;}

    public fc GetDocument() {return mDoc;}

    public pq<OTBaseObject> GetBookClasses() {return mBookClasses;}

    public boolean GetOpenBookToFirstLocation() { return mOpenBookToFirstLocation; }
    public void SetOpenBookToFirstLocation(boolean openToFirstLoc) { mOpenBookToFirstLocation = openToFirstLoc; }

    public boolean GetShouldOpenOnSelect() { return mShouldOpenOnSelect; }
    public void SetShouldOpenOnSelect(boolean act) { mShouldOpenOnSelect = act; }

    /**
     * Fields are "|"-separated "key:value" pairs read back by InitFromDataDictionary. Book class
     * ids are joined by "-", e.g. ids 3, 7 and 12 give "3-7-12"; a null or empty list gives an
     * empty value. The document must be set.
     */
    @Override
    public pf GetDataStringForContentTab()
    {
        pf dataStr = pf.a_10("RCBookLinkProductId:%1$d|RCBookLinkOpenToFirstLocation:%2$d|RCBookLinkContentCount:%3$d|RCBookLinkGroupBy:%4$d",
                this.mDoc.GetObjectId(),
                mOpenBookToFirstLocation ? 1 : 0,
                mContentCount,
                mGroupBy);

        pf bandStr = pf.d();
        for(int i = 0 ; i < ((this.mBookClasses == null) ? 0 : this.mBookClasses.a_5()) ; ++i)
        {
            // Every entry must be an RCContentLocationClass or the cast throws.
            RCContentLocationClass location = (RCContentLocationClass)this.mBookClasses.a(i);
            bandStr.a_17(location.GetIntIdentifier()); 
            if(i < this.mBookClasses.a_5() - 1) bandStr.a_19("-");
        }
        dataStr.a("|RCBookLinkBookClasses:%1$s", new Object[]{bandStr.a_4()}); 

        //add the base class to the data string
        dataStr.a_19("|");
        dataStr.a_20(super.GetDataStringForContentTab());

        return dataStr;
    }

    /**
     * The base fields are read first. Product id, open-to-first, content count and group-by must
     * all be present because they are dereferenced.
     */
    @Override
    public void InitFromDataDictionary(ps contentTabInfo)
    {
        super.InitFromDataDictionary(contentTabInfo);

        pc productID = OTBaseObject.asType(contentTabInfo.a_9("RCBookLinkProductId"), pc.class);
        pc openToFirst = OTBaseObject.asType(contentTabInfo.a_9("RCBookLinkOpenToFirstLocation"), pc.class);
        pc cont = OTBaseObject.asType(contentTabInfo.a_9("RCBookLinkContentCount"), pc.class);
        pc grp = OTBaseObject.asType(contentTabInfo.a_9("RCBookLinkGroupBy"), pc.class);
        om bands = OTBaseObject.asType(contentTabInfo.a_9("RCBookLinkBookClasses"), om.class);

        mDoc = null;
        mDoc = otLibrary.getInstance().getDocument((int)productID.b());
        if(mDoc!=null) this.SetIcon(mDoc.a_11(false), true);

        // Only the value 1 means true; any other number reads as false.
        mOpenBookToFirstLocation = (openToFirst.b() == 1) ? true : false;
        mContentCount = (int)cont.b();
        mGroupBy = (int)grp.b();

        // The book classes are always replaced: empty when the key is missing, otherwise one
        // RCContentLocationClass per "-"-separated id.
        mBookClasses = null;
        //band maps
        mBookClasses = new qc<OTBaseObject>();
        if(bands != null)
        {
            pq<ph> strBandArray = bands.ToOTString().a_13('-');
            for (int i = 0; i < strBandArray.a_5(); i++)
            {
                ph bandStr = strBandArray.a(i);
                int bandVal = (int)bandStr.a_10();
                RCContentLocationClass bandToAdd = new RCContentLocationClass(bandVal);
                ((qc<OTBaseObject>)mBookClasses).a_9(bandToAdd);
            }
        }
    }
}
