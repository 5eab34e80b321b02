/*
 * Represents a document in related-content results by its title, a stored match count and a
 * localized subscription-expired subtitle.
 */
package core.otRelatedContent.items;

import unnamed.DocumentContentItem;
import unnamed.DocumentProduct;
import unnamed.LocalizerHolder;
import unnamed.OTBaseObject;

public class RCExpiredBook extends OTBaseObject implements IRCItem, IRCDocumentItem
{
	private DocumentContentItem mDocument;
	private String mSectionId;
	private long mCount;
	
	public RCExpiredBook(String sectionId, DocumentContentItem document, long count)
	{
		mCount = count;
		mDocument = document;
		mSectionId = sectionId;
	}
	
	@Override
	public long GetCount()
	{
		return mCount;
	}
	
	@Override
	public DocumentContentItem GetDocument()
	{
		return mDocument;
	}

	@Override
	public String GetItemIdentifier() 
	{
		// The cast to DocumentProduct throws for any other document type; e.g. section
		// "articles_love" with object id 42 gives "RCExpiredBook_articles_love_42".
		return String.format("RCExpiredBook_%1$s_%2$d", mSectionId, ((DocumentProduct)mDocument).GetObjectId());
	}

	@Override
	public String GetSubtitle() 
	{
		return LocalizerHolder.localizer.getStringResource("subscription_subscription_expired");
	}

	@Override
	public String GetTitle() 
	{
		return ((DocumentProduct)mDocument).GetTitle();
	}
}
