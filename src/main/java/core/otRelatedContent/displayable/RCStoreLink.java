package core.otRelatedContent.displayable;

import core.otFoundation.application.android.IoC;
import core.otReader.localization.ILocalizer;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.location.RCContentLocationClass;
import core.otRelatedContent.sections.RCContentBookCategorySection;
import core.otRelatedContent.sections.RCContentEntitySection;
import core.otRelatedContent.sections.RCContentLocationClassSection;
import core.otRelatedContent.sections.RCContentSection;

import unnamed.Config;
import unnamed.ItemList;
import unnamed.OTString;
import unnamed.OTStringBuilder;
import unnamed.OTBaseObject;

/**
 * RCStoreLink refers to a link that represents a link to the product store where
 * specific links can be opened to give more resource guide content.
 */
public class RCStoreLink extends RCDisplayable
{
	/** The URL that the link represents*/
	protected OTStringBuilder mURL;
	
	/** The store title which is used as a parameter for showing in the store */
	protected OTString mStoreTitle;

	/**
	 * Default link: the bare store base URL, with a localized title and store title.
	 */
	public RCStoreLink()
		{
		super();
		SetTitle(((ILocalizer) IoC.Get(ILocalizer.class)).getStringResource("rg_find_more_related_content"));
		mStoreTitle = OTString.FromString(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_resource_guide_content"));
		mURL = OTStringBuilder.Create(Config.GetStoreBaseUrl());
		}
	
	/**
	 * language must not be null. The URL is base + "category/dictionary", with "/language/greek"
	 * or "/language/hebrew" added for those languages, e.g. base +
	 * "category/dictionary/language/hebrew". Other languages get the unfiltered dictionary
	 * category.
	 */
	public RCStoreLink(OTString language)
		{
		mStoreTitle = null;
		OTStringBuilder target = OTStringBuilder.CreateFrom(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_get_more_dictionaries"));
		SetTitle(target.ToString());
		mStoreTitle = OTString.FromString(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_dictionaries"));
		
		mURL = OTStringBuilder.Create(Config.GetStoreBaseUrl());
		mURL.Append("category/dictionary");
		
		if(language.IsGreek())
			{
			mURL.Append("/language/greek");
			}
		else if(language.IsHebrew())
			{
			mURL.Append("/language/hebrew");
			}

		mURL = OTStringBuilder.CreateFrom(mURL);
		}
	
	/**
	 * Constructor for this object which takes in an entity.  The store link passes in the entity
	 * character identifier.  This identifies the type of entity to show in the store.
	 * 
	 * @param entity The entity that is to be shown in the store
	 */
	public RCStoreLink(RCEntity entity)
		{
		// URL is base + "entityType/" + the type's character identifier. The normalized plural
		// title is placed into the localized title format.
		OTStringBuilder target = OTStringBuilder.CreateFrom(entity.GetType().GetPluralTitle());
		target.Normalize();
		SetTitle(OTString.Format(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_find_more_bible_content"), target.ToString()).ToString());
		mStoreTitle = OTString.FromTitle(entity.GetType().GetPluralTitle());
		
		/* Initialize the URL that represents the store URL */
		mURL = OTStringBuilder.Create(Config.GetStoreBaseUrl());
		mURL.Append("entityType/");
		mURL.AppendText(entity.GetType().GetCharIdentifier());
		}
	
	/**
	 * Constructor for this object which takes in a content class id. It defines the link to
	 * search content of that class in the store.
	 * 
	 * @param entityTypeId The id of the content class that is to be shown in the store
	 */
	public RCStoreLink (int entityTypeId)
		{
		/* Retrieve the content class that is associated with the id */
		int enId = entityTypeId;
		// The class is built from the id only to get its plural title. The URL uses the raw id,
		// e.g. 12 gives base + "contentClassIds/12".
		RCContentLocationClass cl = new RCContentLocationClass(enId);
		
		/* Set up the title for the link, which is presented to the end user */
		SetTitle(OTString.Format(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_get_more_XSX"),cl.GetPluralTitle().ToString()).ToString());
		mStoreTitle = OTString.Copy(cl.GetPluralTitle());
		
		/* Initialize the URL that represents the store URL */
		mURL = OTStringBuilder.Create(Config.GetStoreBaseUrl());
		mURL.Append("contentClassIds/");
		mURL.AppendInt(entityTypeId);
		}
	
	/**
	 * A constructor that takes in a {@link RCContentSection} and creates a displayable
	 * item that can be used to redirect users to the store.
	 *
	 * @param section The section to show more content for
	 */
	public RCStoreLink(RCContentSection section)
		{
		// Only book-category, location-class and entity sections get a title and store title. For
		// any other section the URL stays the bare base, the store title stays null and no title
		// is set.
		mURL = OTStringBuilder.Create(Config.GetStoreBaseUrl());
		mStoreTitle = null;
		RCContentLocationClass cl = null;
		
		if((section instanceof RCContentBookCategorySection)||(section instanceof RCContentLocationClassSection))
			{
			mStoreTitle = OTString.Copy(section.GetTitle());
			OTStringBuilder target = OTStringBuilder.CreateFrom(section.GetTitle());
			target.Normalize();
			SetTitle(OTString.Format(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_get_more_XSX"),target.ToString()).ToString());
				
			ItemList<Value> classes = null;
			if(section instanceof RCContentBookCategorySection)
				{
				RCContentBookCategorySection categorySection = (RCContentBookCategorySection)section;
				classes = categorySection.GetBookClasses();
				}
			else
				{
				RCContentLocationClassSection contentSection = (RCContentLocationClassSection)section;
				classes = contentSection.GetContentClasses();
				}
			mURL.Append("contentClassIds/");

			// Ids are joined by commas with none trailing, e.g. classes 3, 5 and 9 give
			// "contentClassIds/3,5,9". An empty list leaves "contentClassIds/" with no ids. Every
			// element must be an RCContentLocationClass.
			int len = classes.Size();
			for(int ii =0; ii < len; ii++)
				{
				cl = OTBaseObject.asType(classes.Get(ii),RCContentLocationClass.class);
				mURL.AppendInt(cl.GetIntIdentifier());
				if(ii < classes.Size()-1)
					{
					mURL.Append(",");
					}
				}
			
			}
		else if (section instanceof RCContentEntitySection)
			{
			RCContentEntitySection entitySection = (RCContentEntitySection)section;
			mURL = OTStringBuilder.Create(Config.GetStoreBaseUrl());
			mURL.Append("entityType/");
			mURL.AppendText(entitySection.GetEntityTypeForSection().GetCharIdentifier());
			OTStringBuilder target = OTStringBuilder.CreateFrom(entitySection.GetEntityTypeForSection().GetPluralTitle());
			mStoreTitle = OTString.FromTitle(entitySection.GetEntityTypeForSection().GetPluralTitle());
			target.Normalize();
			SetTitle(OTString.Format(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_find_more_bible_content"),target.ToString()).ToString());
			}
		}
	
	/**
	 * Retrieves the URL to the store where all available resource guide content can be downloaded
	 * @return The store URL
	 */
	public OTString GetStoreURL()
		{
		return(mURL.ToOTString());
		}
	
	/**
	 * Retrieves the store title
	 * @return The store title
	 */
	public OTString GetStoreTitle()
		{
		return mStoreTitle;
		}
}
