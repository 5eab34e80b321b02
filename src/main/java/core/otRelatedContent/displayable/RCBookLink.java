/*
 * Represents a library document as a related-content entry, with optional book classes, a grouping
 * mode, a content count and flags for opening behavior. Title, subtitle and cover icon are pulled
 * from the document lazily on first access. GetDataStringForContentTab writes the link as
 * pipe-separated key:value pairs and appends the base class's pairs. InitFromDataDictionary reads
 * values under the same key names to rebuild the link, looking the document up in the library by
 * its id.
 */
package core.otRelatedContent.displayable;

import core.otBook.library.otLibrary;
import core.otFoundation.image.otImage;
import core.otRelatedContent.location.RCContentLocationClass;

import unnamed.DocumentProduct;
import unnamed.OTBaseObject;
import unnamed.OTTextSequence;
import unnamed.TimestampId;
import unnamed.MutableOTString;
import unnamed.TextString;
import unnamed.QueryResult2;
import unnamed.ObjectHashMap;
import unnamed.JsonArray;

public class RCBookLink extends RCDisplayable
{
    protected DocumentProduct mDoc;
    protected QueryResult2 mBookClasses;

    protected int mGroupBy;
    protected boolean mOpenBookToFirstLocation;
    protected int mContentCount;

    protected boolean mTitleSet;
    protected boolean mSubtitleSet;
    protected boolean mShouldOpenOnSelect;

    /**
     * With no document, the title, subtitle and icon getters add nothing until
     * InitFromDataDictionary supplies one.
     */
    public RCBookLink()
    {
        super();

        mDoc = null;
        mBookClasses = null;
        mGroupBy = 0;
        mOpenBookToFirstLocation=false;
        // The content count starts at -1 and is written to the data string unchanged until
        // SetContentCount replaces it.
        mContentCount = -1;
    }

    public RCBookLink(DocumentProduct doc, QueryResult2 bandmap)
    {
        super();

        mDoc = doc;
        mBookClasses = bandmap;
        mGroupBy = 0;
        mOpenBookToFirstLocation=false;
        mContentCount = -1;

        if(mDoc != null) SetTitle(mDoc.GetTitle());
        // The icon is left null so that GetIcon loads the document's cover on first request.
        mIcon = null;

        // The title is set eagerly above, but mTitleSet stays false, so the first GetTitle call
        // sets it again from the document.
        mTitleSet = false;
        mSubtitleSet = false;
        mShouldOpenOnSelect = false;
    }

    /**
     * mSubtitleSet makes the lookup run once even when the document has no subtitle, so a null
     * result is not retried. Without a document there is no subtitle.
     */
    @Override
    public TextString GetSubtitle() {
        //do lazy init
        if(mSubtitle == null && !mSubtitleSet && mDoc != null)
        {
            mSubtitleSet = true;
            // A document supplies its subtitle either from a dedicated column or through its own
            // GetSubtitle.
            if(mDoc.UsesColumnSubtitle())
        	{
                TextString subTitle = mDoc.getStringAtColumnNamed(DocumentProduct.SUBTITLE_COLUMN);
                if(subTitle != null) this.SetSubtitle(subTitle.value);
        	}
            else
            {
                String subTitle = mDoc.GetSubtitle();
                if(subTitle != null)
                    SetSubtitle(subTitle);
            }
        }

        return super.GetSubtitle();
    }

    @Override
    public TextString GetTitle() {
        //do lazy init
        if(!mTitleSet)
        {
            mTitleSet = true;
            if(mDoc != null) this.SetTitle(mDoc.GetTitle());
        }

        return super.GetTitle();
    }

    @Override
    public otImage GetIcon()
    {
        // If the icon is null, attempt to init the icon from the document
        if (mIcon == null && mDoc != null)
            SetIcon(mDoc.GetCoverImage(false), true);

        return mIcon;
    }

    @Override
    public boolean IsIconACoverImg()
    {
        // A link with a document reports its icon as a cover image whatever flag was passed to
        // SetIcon.
        if (mDoc != null)
            return true;

        return super.IsIconACoverImg();
    }

    public void SetContentCount(int newContentCount) { mContentCount = newContentCount; }
    public int GetContentCount() { return mContentCount; }

    public int GroupBy() {return mGroupBy;}

    public void SetGroupBy(int groupBy) {mGroupBy = groupBy;}

    public DocumentProduct GetDocument() {return mDoc;}

    public QueryResult2 GetBookClasses() {return mBookClasses;}

    public boolean GetOpenBookToFirstLocation() { return mOpenBookToFirstLocation; }
    public void SetOpenBookToFirstLocation(boolean openToFirstLoc) { mOpenBookToFirstLocation = openToFirstLoc; }

    public boolean GetShouldOpenOnSelect() { return mShouldOpenOnSelect; }
    public void SetShouldOpenOnSelect(boolean act) { mShouldOpenOnSelect = act; }

    @Override
    public MutableOTString GetDataStringForContentTab()
    {
        // mDoc must be set, because its object id is read. Example: product 42, open-to-first
        // true, count 7 and group 2 give
        // "RCBookLinkProductId:42|RCBookLinkOpenToFirstLocation:1|RCBookLinkContentCount:7|RCBookLinkGroupBy:2".
        MutableOTString dataStr = MutableOTString.format("RCBookLinkProductId:%1$d|RCBookLinkOpenToFirstLocation:%2$d|RCBookLinkContentCount:%3$d|RCBookLinkGroupBy:%4$d",
                this.mDoc.GetObjectId(),
                mOpenBookToFirstLocation ? 1 : 0,
                mContentCount,
                mGroupBy);

        MutableOTString bandStr = new MutableOTString();
        // Class ids are joined with "-", so classes 3 and 5 give "3-5", and a null or empty list
        // gives an empty value.
        for(int i = 0 ; i < ((this.mBookClasses == null) ? 0 : this.mBookClasses.items.size()) ; ++i)
        {
            RCContentLocationClass location = (RCContentLocationClass)this.mBookClasses.get(i);
            bandStr.appendLong(location.GetIntIdentifier()); 
            if(i < this.mBookClasses.items.size() - 1) bandStr.appendString("-");
        }
        dataStr.appendFormatted("|RCBookLinkBookClasses:%1$s", new Object[]{bandStr.toString()}); 

        //add the base class to the data string
        dataStr.appendString("|");
        // The base fields follow after the "|" separator, starting with RCDisplayableTitle.
        dataStr.appendBuffer(super.GetDataStringForContentTab());

        return dataStr;
    }

    @Override
    public void InitFromDataDictionary(ObjectHashMap contentTabInfo)
    {
        // Base text fields are restored first, and the link's own keys follow.
        super.InitFromDataDictionary(contentTabInfo);

        TimestampId productID = OTBaseObject.asType(contentTabInfo.getByString("RCBookLinkProductId"), TimestampId.class);
        TimestampId openToFirst = OTBaseObject.asType(contentTabInfo.getByString("RCBookLinkOpenToFirstLocation"), TimestampId.class);
        TimestampId cont = OTBaseObject.asType(contentTabInfo.getByString("RCBookLinkContentCount"), TimestampId.class);
        TimestampId grp = OTBaseObject.asType(contentTabInfo.getByString("RCBookLinkGroupBy"), TimestampId.class);
        OTTextSequence bands = OTBaseObject.asType(contentTabInfo.getByString("RCBookLinkBookClasses"), OTTextSequence.class);

        mDoc = null;
        // The document is resolved by id from the library. If none is found, mDoc stays null and
        // no cover icon is set.
        mDoc = otLibrary.getInstance().getDocument((int)productID.value);
        if(mDoc!=null) this.SetIcon(mDoc.GetCoverImage(false), true);

        // Only a stored 1 means true; any other number means false.
        mOpenBookToFirstLocation = (openToFirst.value == 1) ? true : false;
        mContentCount = (int)cont.value;
        mGroupBy = (int)grp.value;

        mBookClasses = null;
        //band maps
        mBookClasses = new JsonArray();
        if(bands != null)
        {
            // "3-5" splits into "3" and "5"; each part is parsed as a number and truncated to an
            // int to build one location class.
            QueryResult2 strBandArray = bands.ToOTString().splitBy('-');
            for (int i = 0; i < strBandArray.items.size(); i++)
            {
                TextString bandStr = ((TextString) strBandArray.get(i));
                int bandVal = (int)bandStr.toDouble();
                RCContentLocationClass bandToAdd = new RCContentLocationClass(bandVal);
                ((JsonArray)mBookClasses).addItem(bandToAdd);
            }
        }
    }
}
