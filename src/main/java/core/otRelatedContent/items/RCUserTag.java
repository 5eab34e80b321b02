/*
 * Turns a user tag record into a lookup item for the tag's name and keeps its id, with entity
 * matching off; a null record or name gives empty text, and a null record gives id 0.
 */
package core.otRelatedContent.items;

import unnamed.UserTagsTable;

public class RCUserTag extends RCLookupItem
{
	private long mTagId;
	
	public RCUserTag(UserTagsTable tagRecord)
	{
		super(tagRecord == null || tagRecord.getStringAtColumnNamed("name") == null
				? null : tagRecord.getStringAtColumnNamed("name").value);

		mTagId = tagRecord == null ? 0 : tagRecord.GetObjectId();
		mTryEntityMatches = false;
	}
	
	public long GetTagId()
	{
		return mTagId;
	}
}
