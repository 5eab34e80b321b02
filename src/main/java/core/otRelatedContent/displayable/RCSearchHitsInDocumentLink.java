package core.otRelatedContent.displayable;

import core.otBook.library.otLibrary;

import unnamed.DocumentProduct;
import unnamed.MutableOTString;
import unnamed.ObjectHashMap;
import unnamed.SearchScope;
import unnamed.OTBaseObject;
import unnamed.TextString;
import unnamed.TimestampId;

/**
 * Represents a link to a document that has search results in it. This can appear to show
 * a thumbnail and title, but once clicked, it will show a search and list to see the hits in
 * context
 */
public class RCSearchHitsInDocumentLink extends RCDisplayable
	{

	/** The parameters used to do searching */
	private SearchScope mParam;

	/** The document that contains the hits */
	private DocumentProduct mDoc;
	
	/** The number of hits for the document */
	private int mCount;
	
	/** Empty constructor */
	public RCSearchHitsInDocumentLink()
		{
		mParam=null;
		mDoc=null;
		// -1 marks the hit count as undetermined. RCMoreSearchDocumentCountHits only searches
		// links that still hold this value.
		mCount=-1;
		}
	
	/**
	 * Constructor which specifies the params with the document already known
	 * @param cdoc The content document this result is for
	 * @param count The search result count for the contentdoc
	 * @param param The RCSearchParam this item is modelling
	 */
	public RCSearchHitsInDocumentLink(DocumentProduct cdoc, int count,SearchScope param)
		{
		mParam = param;
		mDoc = cdoc;
		mCount = count;
		SetTitleAndIcon();
		}
	
	/**
	 * Constructor for a link whose hit count is not yet determined
	 * @param param The search param this item is modelling
	 * @param doc The document to search in
	 */
	public RCSearchHitsInDocumentLink(SearchScope param,DocumentProduct doc)
		{
		mParam = param;
		mDoc = doc;
		mCount = -1;
		SetTitleAndIcon();
		}
	
	/**
	 * Takes the title, cover icon and subtitle from the document, and sets nothing without one.
	 * The subtitle comes from the subtitle column when the document uses one, otherwise from
	 * GetSubtitle. A null subtitle leaves the current one in place.
	 */
	public void SetTitleAndIcon()
		{
		DocumentProduct doc = GetDocument();
		if(doc != null)
			{
			SetTitle(doc.GetTitle());
			SetIcon(doc.GetCoverImage(false),true);
			if (doc.UsesColumnSubtitle())
                {
                TextString sub = doc.getStringAtColumnNamed(DocumentProduct.SUBTITLE_COLUMN);
                if (sub != null)
                	SetSubtitle(sub.ToString());
                }
            else
                {
                String s = doc.GetSubtitle();
                if (s != null)
                	SetSubtitle(s);
                }	
			}
		}
	
	/**
	 * Returns the search param object this link corresponds to
	 * @return RCSearchParam
	 */
	public SearchScope GetSearchParam()
		{
		return mParam;
		}
	
	/**
	 * Gets the document this link will open if clicked
	 * @return Document
	 */
	public DocumentProduct GetDocument()
		{
		return mDoc;
		}
	
	/**
	 * Retrieves the number of hits there were for the query and document. May return -1 if no
	 * Query has yet been made for the document. Consult {@link RCSearchHitsInDocumentLink#GetSearchParam()}
	 * at that time to get the RCSearchParams.
	 * @return hits for the doc, or -1 if undetermined
	 */
	public int GetHitCount()
		{
		return mCount;
		}
	
	/** Returns the string describing the property data that can be later reused to recreate this object 
	 * again
	 */
	@Override
	public MutableOTString GetDataStringForContentTab()
		{
		// mDoc must be set here. With object id 42 and count 7, the text starts
		// "RCSearchHitsInDocumentLinkProductId:42|RCSearchHitsInDocumentLinkCount:7|". The base
		// data follows, then "|" and the param data if there is a param. These keys must match
		// those read in InitFromDataDictionary.
		MutableOTString outString = MutableOTString.format(
				"RCSearchHitsInDocumentLinkProductId:%1$d|"+
				"RCSearchHitsInDocumentLinkCount:%2$d",mDoc.GetObjectId(),mCount);
		outString.appendString("|");
		outString.appendBuffer(super.GetDataStringForContentTab());
		
		if(mParam != null)
			{
			outString.appendString("|");
			outString.appendBuffer(mParam.ToDataString());
			}
		
		return(outString);
		}
	
	/** Given the datadictionary object retrieved through the initialization string,
	* populate the current object.
	* 
	* @param inputDataDict The data dictionary object*/
	@Override
	public void InitFromDataDictionary(ObjectHashMap inputDataDict)
		{
		super.InitFromDataDictionary(inputDataDict);
	
		// Both keys must be present, since their values are used without a null check.
		TimestampId productid = OTBaseObject.asType(inputDataDict.getByString("RCSearchHitsInDocumentLinkProductId"), TimestampId.class);
		TimestampId count = OTBaseObject.asType(inputDataDict.getByString("RCSearchHitsInDocumentLinkCount"), TimestampId.class);

		mDoc = null;
		// The document is looked up in the library by the stored id. If it is not found, mDoc
		// stays null and no icon is set.
		mDoc=otLibrary.Instance().GetDocumentById((int) productid.value);		
		if (mDoc != null)
			{
			SetIcon(mDoc.GetCoverImage(false),true);
			}
		
		mCount = (int)count.value;
		
		// A new SearchParam is always created and loaded from the same dictionary, even when no
		// param data was written.
		mParam = new SearchScope();
		mParam.Load(inputDataDict);
		}

	}
