/*
 * Builds the sections of a full search preview: a "Search" section holding one full-search item
 * for the text, then a "Lookup" section of matching entities when the entity database returns any.
 * The sections are rebuilt on every GetSections call, and the cancellation token is not consulted.
 */
package core.otRelatedContent.items;

import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.entity.RCEntityDatabase;
import core.otRelatedContent.query.IRCQuery;
import core.otRelatedContent.results.IRCSection;
import core.otRelatedContent.results.RCItemsSection;

import unnamed.CancellationToken;
import unnamed.ItemList;
import unnamed.ObjectArray;
import unnamed.OTBaseObject;
import unnamed.StringHelper;

public class RCFullSearchPreview extends OTBaseObject implements IRCQuery
{
	private String mText;
	
	public RCFullSearchPreview(String text)
	{
		mText = text;
	}
	
	@Override
	public String GetItemIdentifier() 
	{
		return StringHelper.concatStrings("RCFullSearchPreview_", mText);
	}
	
	@Override
	public ObjectArray GetSections(CancellationToken cancelToken) 
	{
		ItemList sections = new ItemList(IRCSection.class);
		
		RCItemsSection sectionSearch = new RCItemsSection("Search");
		sectionSearch.Append(new RCFullSearchItem(mText));
		sections.add(sectionSearch);
		
		ObjectArray entities = RCEntityDatabase.Instance().FindEntities(mText);
		
		// A null or empty result adds no Lookup section, so the array then holds only the Search
		// section.
		if (entities != null && entities.length > 0)
		{
			RCItemsSection sectionLookup = new RCItemsSection("Lookup");
			
			for (Object item : entities)
			{
				RCEntity entity = (RCEntity)item;
				entity.SetQueryContext(1);
				sectionLookup.Append(entity);
			}
			
			sections.add(sectionLookup);
		}
		
		return sections.toTypedArray();
	}

	@Override
	public String GetSubtitle() 
	{
		return "";
	}

	@Override
	public String GetTitle() 
	{
		return "";
	}
}
